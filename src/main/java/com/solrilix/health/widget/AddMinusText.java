/*
 * Compound counter view that shows a number between a plus image and a minus image. After
 * inflation it loads its own layout and wires both images to one click handler. Each click changes
 * num, redraws it through setNum and then reports the new value to the optional listener.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.health.R;

public class AddMinusText extends RelativeLayout implements View.OnClickListener{
	
	private int num = 1;
	private NumChangeListener listener;
	
	private View view;
	private ImageView add,minus;
	private TextView textView;
	
	public AddMinusText(Context context) {
		super(context);
	}
	
	public AddMinusText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AddMinusText(Context context, AttributeSet attrs ,int defStyle) {
		super(context, attrs,defStyle);
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so wiring happens here rather than in the
		// constructors; calling setNum before this point would hit a null textView.
		view= LayoutInflater.from(getContext()).inflate(R.layout.add_minus_text, this);
        initWidget();
	}

	/**
	 * 设置数值
	 * @param num [int]
	 */
	public void setNum(int num){
		String text = (num)+"";
		
		textView.setText(text);
		
		this.num = num;
	}
	
	public int getNum(){
		return num;
	}
	
	public void setOnNumChangeLisener(NumChangeListener listener){
		this.listener = listener;
	}
	
	public interface NumChangeListener{
		public void TextNumChanged(int num);
	}

	void initWidget(){
		add = (ImageView)view.findViewById(R.id.add_btn);
		textView = (TextView)view.findViewById(R.id.numText);
		minus = (ImageView)view.findViewById(R.id.minus_btn);

		add.setOnClickListener(this);
		minus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			num ++;
			break;
		case R.id.minus_btn:
			// The minus button never takes the count below 1, e.g. 1 stays 1; setNum itself
			// accepts any value.
			if(num>1){
				num --;
			}
			break;
		}
		// Runs even when minus left num unchanged, so the listener also fires when the count is
		// already 1.
		setNum(num);
		if(listener!=null){
			listener.TextNumChanged(num);
		}
	}

}
