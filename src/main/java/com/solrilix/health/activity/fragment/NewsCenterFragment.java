/*
 * A news center screen: it sets the shared top bar title and, when the left top-bar button is
 * pressed, asks the host to remove this fragment.
 */
package com.solrilix.health.activity.fragment;

import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 消息中心界面
 * 
 */
@EFragment(R.layout.news_center)
public class NewsCenterFragment extends BaseFragment {
	@ViewById(R.id.all_top_text)
	TextView topText;
	
	@AfterViews
	void init(){
		topText.setText(R.string.news_center);
	}
	
	@Click(R.id.top_bar_left_button)
	void click(View view){
		switch (view.getId()) {
		case R.id.top_bar_left_button:
			// removeCallBack is inherited from BaseFragment; the host must set it before the
			// button is pressed.
			removeCallBack.removeFragment(this);
			break;
		default:
			break;
		}
	}
}
