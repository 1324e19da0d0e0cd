package com.solrilix.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrilix.health.R;

public class AwaitProgressBar extends Dialog {
	
	private Context mContext;

	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private TextView progressText;
	private boolean dismissFinishActivity = false;
	private boolean backKeyDismiss = true;
	
	public AwaitProgressBar(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag =false;
				// The listener acts only when backKeyDismiss is false; otherwise it returns false
				// and the dialog's default back handling applies.
				if(backKeyDismiss==false && keyCode == KeyEvent.KEYCODE_BACK){
					if(dismissFinishActivity && AwaitProgressBar.this.isShowing()){
						dismiss();
						try{
							// The cast fails when the context is not an Activity; that exception
							// is swallowed, leaving only the dismissal.
							if(dismissFinishActivity){
								((Activity)mContext).finish();
							}
						}catch (Exception e) {
						}
					}
					// The back key is consumed even when the dialog is no longer showing.
					flag=true;
				}
				return flag;
			}
		});
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.widget_loading, null);
		progressText = (TextView) layout.findViewById(R.id.loading_text);

		setContentView(layout);
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.0f; // dismiss the dim of background
		lp.alpha = 1.0f; // fully opaque dialog window
		getWindow().setAttributes(lp);
	}

	/**
	 * set if press the back key to dismiss the dialog
	 * 
	 * @param flag
	 */
	public void setBackKeyDismiss(boolean flag) {
		this.backKeyDismiss = flag;
	}

	/**
	 * if you press the back key dismiss the dialog, you must let it finish the
	 * activity which it is living
	 * 
	 * @param flag
	 */
	public void setDismissFinishActivity(boolean flag) {
		this.dismissFinishActivity = flag;
		// Turning backKeyDismiss off routes the back key through the custom listener, which is
		// what finishes the activity. Calling setBackKeyDismiss(true) afterwards undoes this.
		if (flag) {
			backKeyDismiss = false;
		}
	}

	/**
	 * Set the text of the progress indicate string
	 * @param text
	 */
	public void setProgressText(String text){
		progressText.setText(text);
	}
	
	/**
	 * Set the text of the progress indicate string
	 * @param text
	 */
	public void setProgressText(int text){
		progressText.setText(text);
	}
	
}
