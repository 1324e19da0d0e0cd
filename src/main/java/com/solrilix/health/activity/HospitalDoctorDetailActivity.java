/*
 * Shows one doctor's profile, fetched from the server by the `sellerId` extra, with a progress bar
 * until it loads. The response fills the text views, a dial action on the mobile field and, when
 * present, one card for the doctor's unit. That card gets an asynchronous distance from the device
 * location and opens the unit's details when tapped. The `doctorDetail` field is shared by the
 * praise, dial, card and share handlers, so each waits for the parsed response. A menu item opens
 * a bottom popup that shares the doctor's name, introduction, photo and link.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.bean.baseinfo.BelongUnit;
import com.solrilix.health.bean.baseinfo.DoctorDetail;
import com.solrilix.health.bean.baseinfo.result.DoctorDetailResult;
import com.solrilix.health.util.GpsLocationUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.util.http.ShareUtil;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.PopupWindows;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_hospital_doctor_detail)
public class HospitalDoctorDetailActivity extends BaseActivity {

	@ViewById
	protected TextView introduce;
	@ViewById
	protected TextView open;
	/**
	 * Starts false, so the first tap on the text or its toggle expands the introduction.
	 */
	private boolean isOpen;
	private Activity mActivity;

	@ViewById
	protected TextView address;
	@ViewById
	protected TextView real_name;
	@ViewById
	protected TextView mobile;
	@ViewById
	protected ImageView photo_img;
	@ViewById
	protected TextView fans_count;
	@ViewById
	protected TextView focus_count;
	@ViewById
	protected TextView praise_count;

	@ViewById
	protected ViewGroup layout_container_hospital;

	@ViewById
	protected ViewGroup layout_praise_count;

	@ViewById
	protected ViewGroup layout_main_container;

	/**
	 * Shown in init and dismissed only once a non-null detail has been parsed.
	 */
	private AwaitProgressBar mBar;

	@ViewById
	protected TextView txt_ask;

	/**
	 * Sent as `doctorId` in the request and passed as `stewardId` when opening the ask screen.
	 */
	@Extra
	protected String sellerId;

	@SystemService
	LayoutInflater mInflater;

	@Extra
	protected String name;

	/**
	 * Null until parseDoctorDetail stores the server data; the praise and share handlers check it
	 * first.
	 */
	private DoctorDetail doctorDetail;

	/**
	 * Runs once the views are bound, so the progress bar and request start only after the layout
	 * exists.
	 */
	@AfterViews
	protected void init() {
		actionBar.setTitle("医生详情");

		mActivity = this;

		mBar = new AwaitProgressBar(this);
		mBar.setProgressText("获取医生详情...");
		mBar.show();

		getDetail();

	}

	/**
	 * The bundle is filled only for the ask button; the other cases ignore it.
	 */
	@Click({ R.id.txt_ask, R.id.layout_praise_count, R.id.open, R.id.introduce })
	public void click(View view) {
		int id = view.getId();
		Bundle bundle = new Bundle();
		switch (id) {
		case R.id.txt_ask:
			bundle.putString("stewardId", sellerId);
			intentTo(AskActivity_.class, bundle);
			break;
		case R.id.layout_praise_count:
			// Taps before the detail arrives do nothing, since the unit id and current count come
			// from it.
			if (doctorDetail != null) {
				RepeatHttp.praise(this, doctorDetail.unit_id, RepeatHttp.PraiseType.PRAISE_PERSON,
						new RepeatHttp.RepeatHttpHandler() {
					@Override
					public void onSuccess() {
						// The shown count becomes the loaded count plus one, e.g. "12" shows "13".
						// It is always computed from the stored string, which is never changed
						// here. That string must be a decimal integer for parseInt.
						if (!TextUtils.isEmpty(doctorDetail.praise_count)) {
							int count = Integer.parseInt(doctorDetail.praise_count);
							praise_count.setText(++count + "");
						}
					}

					@Override
					public void onFail() {
					}
				});
			}
			break;
		// Both views toggle the same expanded state.
		case R.id.open:
		case R.id.introduce:
			// Collapsing limits the introduction to three lines; expanding removes the limit. The
			// arrow icon switches between its two drawables to match.
			if (isOpen) {
				isOpen = false;
				introduce.setMaxLines(3);
				open.setCompoundDrawables(null, null, UIUtils.getDrawable(mActivity, R.drawable.arrow), null);
			} else {
				isOpen = true;
				open.setCompoundDrawables(null, null, UIUtils.getDrawable(mActivity, R.drawable.arrow_h), null);
				introduce.setMaxLines(Integer.MAX_VALUE);
			}
			break;
		}
	}

	/**
	 * Asks the server for the doctor by `sellerId`, along with the current user's person id.
	 * Success goes to parseDoctorDetail; failure runs the base handler's failure step and then
	 * closes the screen.
	 */
	private void getDetail() {
		RequestParams params = new RequestParams();
		params.put("doctorId", sellerId);
		params.put("personId", UserUtil.getPersonId(this));
		String url = "http://api.health.example/2.0.5/AppService/Service/findDoctorDetail";
		HttpClient.get(this, url, params, new HttpClient.HttpClientHandler(this) {

			@Override
			public void onSuccess(String content) {
				parseDoctorDetail(content);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				finish();
			}
		});
	}

	/**
	 * Maps the JSON into a result object and keeps its data. Only non-null data hides the progress
	 * bar, reveals the main container and fills the fields. Otherwise the screen stays as it was.
	 */
	protected void parseDoctorDetail(String content) {
		DoctorDetailResult result = JsonUtil.jsonObjToJava(content, DoctorDetailResult.class);
		doctorDetail = result.getData();
		if (doctorDetail != null) {
			mBar.dismiss();
			layout_main_container.setVisibility(View.VISIBLE);

			real_name.setText(doctorDetail.real_name);
			address.setText(doctorDetail.address);
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// An empty number shows a toast instead.
			mobile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(doctorDetail.mobile)) {
						Uri uri = Uri.parse("tel:" + doctorDetail.mobile);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					} else {
						showToast("亲，该管家尚未启用电话服务，你可以点击”咨询问题“进行健康咨询哦！");
					}
				}
			});

			// The photo is loaded only when a URL is present, so the view otherwise keeps its
			// layout image.
			if (doctorDetail.photo_img != null) {
				UIUtils.loadImage(mActivity, doctorDetail.photo_img, photo_img, R.drawable.loading_img);
			}
			fans_count.setText(doctorDetail.fans_count);
			focus_count.setText(doctorDetail.focus_count);
			praise_count.setText(doctorDetail.praise_count);
			introduce.setText(doctorDetail.introduce);
			inflateLayoutContainerHospital(doctorDetail.belong_unit);
		}
	}

	private List<TextView> txtDistances = new ArrayList<TextView>();

	/**
	 * Hides the unit area when there is no unit or it reports itself empty. Otherwise it inflates
	 * one card, fills it from the unit, and appends it to the container.
	 */
	private void inflateLayoutContainerHospital(final BelongUnit belongUnit) {
		if (belongUnit == null || belongUnit.isEmpty()) {
			layout_container_hospital.setVisibility(View.GONE);
		} else {
			View child = mInflater.inflate(R.layout.main_health_layout, null);
			TextView txtTitle = (TextView) child.findViewById(R.id.txt_health_title);
			TextView txtSub = (TextView) child.findViewById(R.id.txt_health_sub);
			RatingBar barStar = (RatingBar) child.findViewById(R.id.star_evaluate);
			TextView txtScore = (TextView) child.findViewById(R.id.txt_sore);
			txtTitle.setText(belongUnit.unit_name);
			txtSub.setText("提供" + belongUnit.service_count + "项服务");
			String score = belongUnit.avg_score;
			// Score text and stars are set only for a non-empty score, e.g. "4.5" shows "4.5" and
			// a 4.5 rating. The string must parse as a float.
			if (!TextUtils.isEmpty(score)) {
				txtScore.setText(score);
				float scoreNum = Float.parseFloat(score);
				barStar.setRating(scoreNum);
			}

			TextView txtAddr = (TextView) child.findViewById(R.id.txt_addr);
			txtAddr.setText(belongUnit.company_addr);

			ImageView imageView = (ImageView) child.findViewById(R.id.img_health);
			UIUtils.loadImage(mActivity, belongUnit.photo_img, imageView, R.drawable.loading_img);

			// 计算距离
			final TextView txtDis = (TextView) child.findViewById(R.id.txt_distance);
			txtDis.setTag(belongUnit);

			txtDistances.add(txtDis);

			// Distance is computed only when both coordinates are present; `pos_x` is read as
			// latitude and `pos_y` as longitude.
			if (!TextUtils.isEmpty(belongUnit.pos_x) && !TextUtils.isEmpty(belongUnit.pos_y)) {
				final double lat_a = Double.parseDouble(belongUnit.pos_x);
				final double lng_a = Double.parseDouble(belongUnit.pos_y);
				// The callback fires when a location fix arrives. It writes into this card's
				// distance view, captured as final, so the text fills in later.
				GpsLocationUtil gpsLocationUtil = new GpsLocationUtil(this, new GpsLocationUtil.LocationFinish() {
					@Override
					public void locationFinish(BDLocation location) {
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						double gps2m = Utils.gps2m(lat_a, lng_a, latitude, longitude);
						// The result is taken as metres and shown in km with one decimal, e.g. 500
						// gives "0.5 km" and 2600 gives "2.6 km".
						txtDis.setText(new DecimalFormat("0.0").format(gps2m / 1000) + " km");
					}
				});
				gpsLocationUtil.startLocation();
			}

			View bgLayout = child.findViewById(R.id.main_bg);
			bgLayout.setBackgroundResource(R.drawable.selector_main_item_bg);
			// Tapping the card opens the organization screen, passing the unit's `person_id` as
			// `organizationId`.
			bgLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrganizationDetailsActivity_.intent(HospitalDoctorDetailActivity.this)
							.extra("organizationId", doctorDetail.belong_unit.person_id).start();
				}
			});

			// Each call appends a card.
			layout_container_hospital.addView(child);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the share entry, matched in onOptionsItemSelected.
		menu.add(0, 0, 0, "分享").setIcon(R.drawable.selector_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * Only id 0 is handled here. Every selection, handled or not, is still passed to the base
	 * class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 0:
			actionMorePopup();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the share sheet and shows it at the bottom of the window. One listener is attached to
	 * the four share targets and the cancel view.
	 */
	private void actionMorePopup() {

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.topic_details_action_share, null);
		TextView sinaWeibo = (TextView) layout.findViewById(R.id.sina_weibo);
		TextView weixinFriends = (TextView) layout.findViewById(R.id.weixin_friends);
		TextView txWeibo = (TextView) layout.findViewById(R.id.weixin_friend);
		TextView qqZone = (TextView) layout.findViewById(R.id.qq_zone);

		TextView cancel = (TextView) layout.findViewById(R.id.cancel);

		PopupWindows popup = new PopupWindows(this, getWindow(), layout, true);
		popup.showPopupBottom();

		ActionMorePopupClickListener clickListener = new ActionMorePopupClickListener(popup);
		sinaWeibo.setOnClickListener(clickListener);
		weixinFriends.setOnClickListener(clickListener);
		txWeibo.setOnClickListener(clickListener);
		qqZone.setOnClickListener(clickListener);

		cancel.setOnClickListener(clickListener);

	}

	/**
	 * Sends the loaded doctor's data to the share target matching the tapped view's id, then
	 * closes the popup.
	 */
	private class ActionMorePopupClickListener implements View.OnClickListener {

		private PopupWindows popup;

		public ActionMorePopupClickListener(PopupWindows popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View v) {
			// Before the detail has loaded there is nothing to share, so the popup just closes.
			if (doctorDetail == null) {
				popup.dismiss();
				return;
			}
			final String title = doctorDetail.real_name;
			final String content = doctorDetail.introduce;
			final String shareUrl = doctorDetail.share_url;
			final String imageUrl = doctorDetail.photo_img;
			ShareUtil shareUtil = new ShareUtil(HospitalDoctorDetailActivity.this);

			switch (v.getId()) {
			case R.id.sina_weibo:
				// This target receives the title, image and link but not the introduction.
				shareUtil.shareSina(title, imageUrl, shareUrl);
				break;
			case R.id.weixin_friends:
				shareUtil.shareWeiXinFriend(title, content, imageUrl, shareUrl);
				break;
			case R.id.weixin_friend:
				shareUtil.shareWeiXin(title, content, imageUrl, shareUrl);
				break;
			case R.id.qq_zone:
				shareUtil.shareQQ(title, content, imageUrl, shareUrl);
				break;
			case R.id.collect:
				showToast("收藏");
				break;
			}
			// Reached for every tapped view; cancel matches no case and only closes the popup.
			popup.dismiss();
		}

	}

}
