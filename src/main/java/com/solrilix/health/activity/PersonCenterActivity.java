/*
 * Shows another user's profile, chosen by the "friendId" extra. init starts a background thread
 * that waits for the pager to report a measured height. initView then runs on the UI thread: it
 * enlarges the pager, attaches a two-tab adapter, shows any cached profile and requests a fresh
 * one. parseData stores the reply in personInfo, caches it, redraws the header and passes it to
 * the info tab. Taps open chat or question screens with friendId, or send praise and follow
 * requests whose results update the header from personInfo.
 */
package com.solrilix.health.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.solrilix.health.R;
import com.solrilix.health.activity.fragment.PersonTalkFragment_;
import com.solrilix.health.activity.fragment.UserInfoFragment_;
import com.solrilix.health.bean.baseinfo.PersonInfo;
import com.solrilix.health.bean.baseinfo.result.PersonInfoResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.widget.CircularImage;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心(其他用户)
 */
@EActivity(R.layout.activity_person_center)
public class PersonCenterActivity extends BaseFragmentActivity {
	
	@ViewById(R.id.main_view)
	ScrollView mView;
	@ViewById(R.id.top_bg)
	ImageView topBg;
	@ViewById(R.id.head)
	CircularImage headView;
	@ViewById(R.id.name)
	TextView nameView;
	@ViewById(R.id.attention)
	TextView attention;
	@ViewById(R.id.attention_num)
	TextView attentionNum;
	@ViewById(R.id.fans_num)
	TextView fansNum;
	@ViewById(R.id.ask)
	TextView ask;
	@ViewById(R.id.ask_view)
	LinearLayout askView;
	@ViewById(R.id.praise)
	TextView praise;
	@ViewById(R.id.compose)
	TextView compose;
	
	@ViewById(R.id.pager)
	ViewPager pager;
	@ViewById(R.id.tabs)
	PagerSlidingTabStrip tabs;
	
	/**
	 * Created here, but replaced in instantiateItem by whatever instance the FragmentManager
	 * actually attaches. That way setPersonInfo and loadTopic reach the fragments on screen.
	 */
	private UserInfoFragment_ userInfoFragment = new UserInfoFragment_();
	private PersonTalkFragment_ personTalkFragment = new PersonTalkFragment_();
	
	private PersonInfo personInfo;
	private TabFragmentPagerAdapter mAdapter;
	private String friendId;
	
	public ScrollView getmView() {
		return mView;
	}

	@AfterViews
	void init() {
		actionBar.setTitle("个人中心");
		friendId = getIntent().getExtras().getString("friendId");
		// Polls the pager's measured height on a worker thread until it is non-zero. It then calls
		// initView, which @UiThread runs on the UI thread.
		new Thread() {
			@Override
			public void run() {
				while (vHeight == 0) {
					vHeight = pager.getMeasuredHeight();
					if (vHeight > 0) {
						break;
					}
				}
				initView();
			}
		}.start();
	}
	
	/**
	 * Written by the worker thread and read in initView on the UI thread. Being volatile makes the
	 * worker's write visible to the polling loop and the later read.
	 */
	private volatile int vHeight;// 后台线程轮询读取
	public String getFriendId() {
		return friendId;
	}
	@UiThread
	void initView() {
		// The pager's height becomes its measured height plus Utils.dip2px(this, 180).
		pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, vHeight + Utils.dip2px(this, 180)));
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		tabs.setViewPager(pager);
		tabs.setTextColorResource(R.color.tabs_check);
		tabs.setOnPageChangeListener(new PageChangeListener());
		tabs.setShouldExpand(true);
		tabs.setTextSize(Utils.sp2px(this, 16));
		// The cache key is the URL followed directly by "friendId=" and the id, with no separator.
		// It must match the key built in parseData. When there is no cached profile, setPersonInfo
		// receives null and leaves the header as it is.
		String content = recoverCache("http://api.healthapp.example/2.0.5/AppService/Service/loadPersonInfo"+"friendId="+friendId);
		personInfo = JsonUtil.jsonObjToJava(content, PersonInfo.class);
		setPersonInfo(personInfo);
		// The cached profile is shown first, and the network reply then overwrites it through
		// parseData.
		getPersonInfo();
	}

	@Click({R.id.attention_view, R.id.praise_view, R.id.ask_view, R.id.compose_view})
	void click(View v) {
		switch (v.getId()) {
		case R.id.compose_view:
			Bundle composeBundle = new Bundle();
			composeBundle.putInt("flag", 3);
			composeBundle.putString("id", friendId);
			// The name is read from the header view, so before any profile is shown it is whatever
			// nameView already holds.
			composeBundle.putString("name", nameView.getText().toString());
			
			intentTo(ChatForPersonActivity_.class, composeBundle);
			break;
		case R.id.ask_view:
			Bundle askBundle = new Bundle();
			// The viewed user's id is passed as stewardId. setPersonInfo disables this view when
			// the profile is not marked as a steward.
			askBundle.putString("stewardId", friendId);
			intentTo(AskActivity_.class, askBundle);
			break;
		case R.id.praise_view:
			praise();
			break;
		case R.id.attention_view:
			attention();
			break;
		}
	}
	
	private void praise() {
		RepeatHttp.praise(this, friendId, RepeatHttp.PraiseType.PRAISE_PERSON, new RepeatHttp.RepeatHttpHandler() {
			@Override
			public void onSuccess() {
				if (personInfo == null) return;
				// Shows the stored praise count plus one, for example stored "12" shows 13.
				// personInfo itself is not changed here.
				int num = Integer.parseInt(personInfo.getPraise_count()) + 1;
				praise.setText(""+num);
			}
			@Override
			public void onFail() {}
		});
	}
	
	private void attention() {
		// Does nothing until a profile has loaded. The current follow state is captured before the
		// request and decides whether it cancels or adds the follow.
		if (personInfo == null) return;
		final boolean isAttention = personInfo.isIs_focus();
		RepeatHttp.attention(this, friendId,
				isAttention? RepeatHttp.Attention.CANCEL_ATTENTION:RepeatHttp.Attention.ADD_ATTENTION,
				new RepeatHttp.RepeatHttpHandler() {
					@Override
					public void onSuccess() {
						// On success the label and icon flip and personInfo stores the opposite
						// state, so the next tap sends the other request.
						if (isAttention) {
							attention.setText("未关注");
							attention.setCompoundDrawables(UIUtils.getDrawable(PersonCenterActivity.this, R.drawable.healthbutler_state_pay2), null, null, null);
							personInfo.setIs_focus(isAttention? false:true);
						} else {
							attention.setText("已关注");
							attention.setCompoundDrawables(UIUtils.getDrawable(PersonCenterActivity.this, R.drawable.healthbutler_state_pay1), null, null, null);
							personInfo.setIs_focus(isAttention? false:true);
						}
					}
					@Override
					public void onFail() {}
				});
	}
	
	private void getPersonInfo() {
		RequestParams params = new RequestParams();
		params.put("friendId", friendId);
		HttpClient.get(this, "http://api.healthapp.example/2.0.5/AppService/Service/loadPersonInfo", params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				parseData(content);
			}
		});
	}
	private void parseData(String content) {
		PersonInfoResult result = JsonUtil.jsonObjToJava(content, PersonInfoResult.class);
		if (result != null) {
			// Only result 1 replaces personInfo, writes the cache, redraws the header and updates
			// the info tab. Any other code shows the server message and keeps the current profile.
			if (result.getResult() == 1) {
				personInfo = result.getInfo();
				addCache("http://api.healthapp.example/2.0.5/AppService/Service/loadPersonInfo"+"friendId="+friendId, personInfo);
				setPersonInfo(personInfo);
				userInfoFragment.setPersonInfo(personInfo);
			} else {
				showToast(result.getMessage());
			}
		}
	}
	private void setPersonInfo(PersonInfo personInfo) {
		// A null profile leaves every view as it is. Counts go through StringUtil.getUnitNum
		// before display.
		if (personInfo != null) {
			actionBar.setTitle(personInfo.getPnick_name());
			UIUtils.loadImage(this, personInfo.getPhpto_url(), headView, R.drawable.default_head);
			nameView.setText(personInfo.getPnick_name());
			attentionNum.setText("关注　"+StringUtil.getUnitNum(personInfo.getFocus_count()));
			fansNum.setText("粉丝　"+StringUtil.getUnitNum(personInfo.getFans_count()));
			praise.setText(StringUtil.getUnitNum(personInfo.getPraise_count()));
			if (personInfo.isIs_focus()) {
				attention.setText("已关注");
				attention.setCompoundDrawables(UIUtils.getDrawable(this, R.drawable.healthbutler_state_pay1), null, null, null);
			} else {
				attention.setText("未关注");
				attention.setCompoundDrawables(UIUtils.getDrawable(this, R.drawable.healthbutler_state_pay2), null, null, null);
			}
			// The ask entry is enabled and shown in the normal text colour only when the profile
			// is marked as a steward; otherwise it is disabled and dimmed.
			if (!personInfo.isIs_stward()) {
				askView.setEnabled(false);
				ask.setTextColor(getResources().getColor(R.color.system_dark_color));
			} else {
				askView.setEnabled(true);
				ask.setTextColor(getResources().getColor(R.color.text_color_black));
			}
		}
	}

	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			// Fixed at two pages: position 0 is the info fragment and position 1 is the posts
			// fragment.
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				f = userInfoFragment;
				break;
			case 1:
				f = personTalkFragment;
				break;
			}
			return f;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may return a fragment the FragmentManager already holds instead of
			// calling getItem. Storing it keeps both fields pointing at the fragment actually
			// shown.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				userInfoFragment = (UserInfoFragment_) item;
			} else if (position == 1) {
				personTalkFragment = (PersonTalkFragment_) item;
			}
			return item;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0 or 1 gets an empty title.
			String title = "";
			switch (position) {
			case 0:
				title = "基本信息";
				break;
			case 1:
				title = "帖子";
				break;
			}
			return title;
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				break;
			case 1:
				// The posts fragment's loadTopic runs every time tab 1 is selected, not only the
				// first time.
				personTalkFragment.loadTopic();
				break;
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
