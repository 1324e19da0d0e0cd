/*
 * Shows the "更多服务" screen with the right top-bar button made INVISIBLE, which hides it but keeps
 * its layout space. The left top-bar button removes this fragment through the inherited
 * removeCallBack.
 */
package com.solrilix.health.activity.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.service_classifiy)
public class ServiceClassifyFragment extends BaseFragment{
	@ViewById(R.id.all_top_text) TextView topText;
	@ViewById(R.id.top_bar_right_button) ImageButton more;
	@AfterViews
	void init(){
		topText.setText("更多服务");
		more.setVisibility(View.INVISIBLE);
	}
	@Click(R.id.top_bar_left_button)
	void click(View v){
		switch (v.getId()) {
		case R.id.top_bar_left_button:
			removeCallBack.removeFragment(this);
			break;

		default:
			break;
		}
	}
}
