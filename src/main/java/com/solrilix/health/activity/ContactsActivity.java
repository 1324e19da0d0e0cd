/*
 * Shows the contacts screen. A tap on any of the five category views opens ContactsListActivity_
 * with no extras, because the switch has only a default branch.
 */
package com.solrilix.health.activity;

import android.view.View;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_contacts)
public class ContactsActivity extends BaseActivity{
	@AfterViews
	void init(){
		actionBar.setTitle("人脉");
	}
	
	@Click({R.id.classmates_view, R.id.elder_brother_view, R.id.brothers_view, R.id.workmates_view, R.id.family_view})
	void click(View v){
		switch (v.getId()){
			default:
				intentTo(ContactsListActivity_.class, null);
				break;
		}
	}
}
