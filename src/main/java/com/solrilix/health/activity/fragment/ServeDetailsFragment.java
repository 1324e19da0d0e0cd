/*
 * Service detail screen that sets its top-bar title and right-hand text on creation. Pressing the
 * left top-bar button asks the host to remove this fragment through the inherited removeCallBack,
 * which must be set before that tap.
 */
package com.solrilix.health.activity.fragment;

import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.serve_details)
public class ServeDetailsFragment extends BaseFragment{
	@ViewById(R.id.top_bar_right_text) TextView topRightText;
	@ViewById(R.id.all_top_text) TextView topText;
	@AfterViews
	void init(){
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setText(R.string.experience);
		topText.setText(R.string.serve_details);
	}
	@Click(R.id.top_bar_left_button)
	void click(View v){
		switch (v.getId()) {
		case R.id.top_bar_left_button:
			removeCallBack.removeFragment(this);
			break;
		}
	}
	
}
