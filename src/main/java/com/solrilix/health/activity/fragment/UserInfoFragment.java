/*
 * Displays a person's profile fields as text and links its scroll view to a view supplied by the
 * hosting activity. init casts the host to PersonCenterActivity, so it must be placed only in that
 * activity. setPersonInfo writes straight into the injected TextViews, so it has to be called
 * after view injection has finished.
 */
package com.solrilix.health.activity.fragment;

import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.PersonCenterActivity;
import com.solrilix.health.bean.baseinfo.PersonInfo;
import com.solrilix.health.widget.InnerScrollView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_info)
public class UserInfoFragment extends BaseFragment {

	@ViewById(R.id.sex)
	TextView sex;

	@ViewById(R.id.phone)
	TextView phone;

	@ViewById(R.id.nick_name)
	TextView nickName;

	@ViewById(R.id.name)
	TextView name;

	@ViewById(R.id.QQ)
	TextView QQ;

	@ViewById(R.id.weibo)
	TextView weibo;

	@ViewById(R.id.weixin)
	TextView weixin;

	@ViewById(R.id.explain)
	TextView explain;

	@ViewById(R.id.email)
	TextView email;

	@ViewById(R.id.emotion)
	TextView emotion;

	@ViewById(R.id.birthday)
	TextView birthday;

	@ViewById(R.id.user_info_view)
	InnerScrollView userInfoView;		

	@AfterViews
	void init(){
		// Gives the inner scroll view a reference to the view returned by the activity's getmView.
		userInfoView.parentScrollView = ((PersonCenterActivity)getActivity()).getmView();
	}
	
	/**
	 * personInfo must be non-null; each getter's value is shown exactly as returned.
	 */
	public void setPersonInfo(PersonInfo personInfo) {
		nickName.setText(personInfo.getPnick_name());
		name.setText(personInfo.getPname());
		sex.setText(personInfo.getSex());
		birthday.setText(personInfo.getBirthday());
		explain.setText(personInfo.getSignature());
		phone.setText(personInfo.getMobile());
		QQ.setText(personInfo.getQq());
		email.setText(personInfo.getEmail());
		weibo.setText(personInfo.getWeibo());
		weixin.setText(personInfo.getWeixin());
		nickName.setText(personInfo.getPnick_name());
		emotion.setText(personInfo.getEmotion());
	}
}
