/*
 * Drives the home screen. Four section views each load their own content and report back through
 * onViewRefreshFinish, and the fragment keeps one finish flag per section so the pull-to-refresh
 * spinner stops only after all four have reported. Loading starts once, a second after the views
 * are bound, and again on every pull to refresh. For logged-in users it also fetches the unread
 * message count and shows it on a badge, which clearNews hides. The click handler routes the home
 * buttons to other activities or to the host.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity;
import com.solrilix.health.activity.B2CActivity_;
import com.solrilix.health.activity.HospitalDoctorActivity_;
import com.solrilix.health.activity.MyCenterActivity_;
import com.solrilix.health.activity.NewsCenterActivity_;
import com.solrilix.health.activity.TestMainActivity_;
import com.solrilix.health.activity.healthmap.HealthMapActivity_;
import com.solrilix.health.activity.view.MainGuessYouLikeView;
import com.solrilix.health.activity.view.MainRecommendDoctorView;
import com.solrilix.health.activity.view.MainServiceClassifyView;
import com.solrilix.health.activity.view.MainTopBannerView;
import com.solrilix.health.activity.view.OnViewRefreshListener;
import com.solrilix.health.bean.baseinfo.result.NewsInfoResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.RefreshLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements
		OnViewRefreshListener {

	/**
	 * Host activity cached in init. The click handler casts it to AppMainActivity for two buttons,
	 * so those buttons require that host.
	 */
	private Activity activity;

	@ViewById(R.id.main_refresh_layout)
	protected RefreshLayout refreshLayout;

	@ViewById(R.id.main_news_num)
	protected TextView newsNumView;

	@ViewById(R.id.main_top_banner_view)
	protected MainTopBannerView mainTopBannerView;

	@ViewById(R.id.main_recommend_doctor_view)
	protected MainRecommendDoctorView mainRecommendDoctorView;

	@ViewById
	MainServiceClassifyView mainServiceClassifyView;

	@ViewById(R.id.main_guess_you_like_view)
	protected MainGuessYouLikeView mainGuessYouLikeView;

	/**
	 * One flag per section view: onViewRefreshFinish sets it and loadData clears it.
	 */
	private boolean loadTopAdImageFinish = false;

	private boolean loadRecommendDoctorFinish = false;

	private boolean loadGuessYouLikeFinish = false;

	private boolean loadServiceClassifyFinish = false;

	private Handler handler = new Handler();

	@AfterViews
	protected void init() {
		activity = getActivity();
		mainTopBannerView.setOnViewRefreshListener(this);
		mainRecommendDoctorView.setOnViewRefreshListener(this);
		mainGuessYouLikeView.setOnViewRefreshListener(this);
		mainServiceClassifyView.setOnViewRefreshListener(this);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});

		// The message count is fetched only for logged-in users; otherwise the badge is left
		// untouched.
		if (UserUtil.isLogin(activity)) {
			getNewsNum();
		}

		// The first load runs one second after the views are bound rather than directly in init.
		// It does not start the refresh spinner itself.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 1000);

	}

	/**
	 * Clears all four flags before starting the four section loads, so the spinner stops only
	 * after each section reports again in this round.
	 */
	private void loadData() {
		loadTopAdImageFinish = false;
		loadRecommendDoctorFinish = false;
		loadGuessYouLikeFinish = false;
		loadServiceClassifyFinish = false;
		
		mainTopBannerView.getAdImage();
		mainRecommendDoctorView.getRecommendDoctor();
		mainGuessYouLikeView.getGuessYouLike();
		mainServiceClassifyView.getServiceClassify();
	}

	@Click({ R.id.main_index_person_center, R.id.main_index_news,
			R.id.online_consultation, R.id.doctor_online,
			R.id.main_see_doctor_check, R.id.health_self_testing,
			R.id.health_shop })
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.main_index_person_center:
			MyCenterActivity_.intent(activity).start();
			break;
		case R.id.main_index_news:
			intentTo(NewsCenterActivity_.class, null);
			// Hides the unread badge as soon as the news center is opened; the count is not
			// fetched again here.
			clearNews();
			break;
		case R.id.online_consultation:
			intentTo(HealthMapActivity_.class, null);
			break;
		case R.id.doctor_online:
			HospitalDoctorActivity_.intent(activity)
					.extra("unitType", 1)
					.extra("locationCity",
							((AppMainActivity) activity).locationCity).start();
			break;
		case R.id.health_self_testing:
			intentTo(TestMainActivity_.class, null);
			break;
		case R.id.main_see_doctor_check:
			((AppMainActivity) activity).scrollToService();
			break;
		case R.id.health_shop:
			intentTo(B2CActivity_.class, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ends the spinner only when all four flags are set. It is called after every single report,
	 * so the first three reports leave the spinner running.
	 */
	private void onRefreshFinish() {
		if (loadTopAdImageFinish && loadRecommendDoctorFinish
				&& loadGuessYouLikeFinish && loadServiceClassifyFinish) {
			refreshLayout.setRefreshing(false);
		}
	}

	public void clearNews() {
		newsNumView.setVisibility(View.GONE);
	}

	private void getNewsNum() {
		HttpClient.get(
				activity,
				"https://api.health.example/2.0.5/AppService/Service/getMyMessagePush",
				null,
				new HttpClient.HttpClientHandler(activity) {
					@Override
					public void onSuccess(String content) {
						NewsInfoResult result = JsonUtil.jsonObjToJava(
								content, NewsInfoResult.class);
						setNewsNum(result);
					}
				});
	}

	private void setNewsNum(NewsInfoResult newsInfoResult) {
		// A result field above 0 is taken as success. Counts 1 to 99 are shown as they are, e.g. 7
		// shows 7, and anything above 99 shows 99+. A count of 0 or less leaves the badge as it
		// was.
		if (newsInfoResult != null && newsInfoResult.getResult() > 0) {
			int newsNum = newsInfoResult.getCount_total();
			if (newsNum > 0 && newsNum <= 99) {
				newsNumView.setVisibility(View.VISIBLE);
				newsNumView.setText(newsNum + "");
			} else if (newsNum > 99) {
				newsNumView.setVisibility(View.VISIBLE);
				newsNumView.setText("99+");
			}
		}
	}

	@Override
	public void onViewRefreshFinish(View view) {
		// Matches the reporting view by id. A view with any other id sets no flag but still
		// triggers the completion check.
		switch (view.getId()) {
		case R.id.main_top_banner_view:
			loadTopAdImageFinish = true;
			break;

		case R.id.main_recommend_doctor_view:
			loadRecommendDoctorFinish = true;
			break;

		case R.id.main_service_classify_view:
			loadServiceClassifyFinish = true;
			break;

		case R.id.main_guess_you_like_view:
			loadGuessYouLikeFinish = true;
			break;

		default:
			break;
		}
		onRefreshFinish();
	}

}
