/*
 * Fills a read-only identity screen with fixed text once the views are bound; the back button
 * removes the fragment through the shared removeCallBack.
 */
package com.solrilix.health.activity.fragment;

import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.identity_info)
public class IdentityInfoFragment extends BaseFragment{

	@ViewById(R.id.all_top_text)
	TextView topText;

	@ViewById(R.id.identity_name)
	TextView name;

	@ViewById(R.id.document_type)
	TextView documentType;

	@ViewById(R.id.document_num)
	TextView documentNum;

	@ViewById(R.id.verify_type)
	TextView verifyType;

	@ViewById(R.id.now_profession)
	TextView profession;

	@ViewById(R.id.profession_level)
	TextView professionLevel;

	@ViewById(R.id.certifying_authority)
	TextView certifyingAuthority;

	@Click(R.id.top_bar_left_button)
	void click(View v){
		switch (v.getId()) {
		case R.id.top_bar_left_button:
			removeCallBack.removeFragment(this);
			break;
		}
	}

	@AfterViews
	void init(){
		topText.setText(R.string.identity_info);
		name.setText("我的姓名");
		documentType.setText("身份证");
		// The document number goes through StringUtil.getIDHint. Any exception it throws is caught
		// and printed, so the fields set after it are still filled and documentNum is left
		// unchanged.
		try {
			documentNum.setText(StringUtil.getIDHint("123456198001010000"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		verifyType.setText("健康管家");
		profession.setText("全科医生");
		professionLevel.setText("一级");
		certifyingAuthority.setText("卫生部");
	}
}
