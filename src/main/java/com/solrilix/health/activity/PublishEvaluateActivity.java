package com.solrilix.health.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.solrilix.health.R;
import com.solrilix.health.base.Const;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.MyRatingBar;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 发表评价：星级评分和评价内容（orderNo可为空）
 */
@EActivity(R.layout.activity_publish_evaluate)
public class PublishEvaluateActivity extends BaseActivity {

	@Extra
	String serviceId;
	@Extra
	String orderNo;
	@ViewById
	MyRatingBar rating_bar;
	@ViewById
	EditText edit_content;

	private int score;

	@AfterViews
	void init() {
		actionBar.setTitle("发表评价");
		// MyRatingBar没有取值方法，评分只能从监听中得到
		rating_bar.setOnRatingBarChangeListener(new MyRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(MyRatingBar ratingBar, float rating) {
				score = (int) rating;
			}
		});
	}

	@Click
	void btn_submit() {
		String content = edit_content.getText().toString().trim();
		if (score == 0) {
			showToast("请为服务打分");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评价内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("serviceId", serviceId);
		params.put("orderNo", orderNo);
		params.put("score", Integer.toString(score));
		params.put("content", content);
		HttpClient.post(this, Const.ADD_SERVICE_COMMENT, params, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				Result result = JsonUtil.jsonObjToJava(content, Result.class);
				if (result != null) {
					showToast(result.getMessage());
					if (result.getResult() == 1)
						finish();
				}
			}
		});
	}
}
