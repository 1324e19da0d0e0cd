package com.solrilix.health.activity;

import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.result.NewsInfoResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 消息中心：心语、通知、公告及未读数，点击进入消息列表
 */
@EActivity(R.layout.activity_news_center)
public class NewsCenterActivity extends BaseActivity {

	@ViewById(R.id.news_xx_num)
	TextView xxNum;

	@ViewById(R.id.news_tz_num)
	TextView tzNum;

	@ViewById(R.id.news_gg_num)
	TextView ggNum;

	@AfterViews
	void init() {
		actionBar.setTitle(R.string.news_center);
	}

	// 从消息列表返回时刷新未读数
	@Override
	protected void onResume() {
		super.onResume();
		HttpClient.get(this, Const.GET_MY_MESSAGE_PUSH, null, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				NewsInfoResult result = JsonUtil.jsonObjToJava(content, NewsInfoResult.class);
				if (result != null && result.getResult() > 0) {
					setNum(xxNum, result.getCount_xx());
					setNum(tzNum, result.getCount_tz());
					setNum(ggNum, result.getCount_gg());
				}
			}
		});
	}

	private void setNum(TextView view, int num) {
		view.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		view.setText(num > 99 ? "99+" : num + "");
	}

	// type即消息列表的msgType，取未读数字段的后缀
	@Click({ R.id.news_xx, R.id.news_tz, R.id.news_gg })
	void click(View v) {
		String type = v.getId() == R.id.news_xx ? "xx" : v.getId() == R.id.news_tz ? "tz" : "gg";
		NewsListActivity_.intent(this).extra("type", type).start();
	}
}
