/*
 * Shows one service product's details. init shows a spinner and sends an HTTP GET with the
 * serviceId extra. parseServiceDetailData turns the JSON into a ServiceDetailResult off the UI
 * thread, and setupUI fills the views on the UI thread. setupUI also keeps the loaded
 * ServiceDetail in detail and puts ids, a phone number or the detail itself into view tags, which
 * click and the share popup read later, so those actions do nothing useful until a load has
 * succeeded. Recommended and related services become tappable items that reopen this screen for
 * another serviceId, and the provider's distance appears once a location fix arrives.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.solrilix.health.R;
import com.solrilix.health.activity.order.OrderConfirmActivity_;
import com.solrilix.health.bean.baseinfo.PurchaseNotes;
import com.solrilix.health.bean.baseinfo.Recommend;
import com.solrilix.health.bean.baseinfo.ServiceAddress;
import com.solrilix.health.bean.baseinfo.ServiceDetail;
import com.solrilix.health.bean.baseinfo.ServiceDetailRelation;
import com.solrilix.health.bean.baseinfo.result.ServiceDetailResult;
import com.solrilix.health.util.GpsLocationUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.URLImageParser;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.Utils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.util.http.ShareUtil;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.PopupWindows;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

//服务详情页
@EActivity(R.layout.activity_service_detail)
public class ServiceDetailActivity extends BaseActivity {
	@ViewById
	ImageView img_call_phone;
	@ViewById
	LinearLayout service_provider_layout;
	@ViewById
	TextView txt_use_data, txt_end_time,// 有效期
			service_provider,// 服务提供者
			evaluate_score, evaluate_user_num;// 服务得分 评论人数
	@ViewById
	RatingBar star_evaluate;// 星级评分
	@ViewById
	LinearLayout service_rating_layout;
	@ViewById
	ImageView service_img;
	@ViewById
	LinearLayout service_detail_recommend_layout, service_detail_relation_layout;
	@ViewById
	View empty_view;
	@ViewById
	LinearLayout container_layout;

	@ViewById
	TextView service_provider_distance, service_provider_addr, txt_remind,// 注意事项
			service_detail,// 服务项目详情
			service_original_price,// 原始价格
			service_price,// 服务价格
			service_name;// 服务名称
	@ViewById
	TextView buy_now;
	/**
	 * Id of the service to show, filled from the intent extra of the same name before init runs;
	 * it is the only parameter sent with the detail request.
	 */
	@Extra
	String serviceId;
	private Activity activity;
	private AwaitProgressBar progressBar;
	/**
	 * Created only when the first service address has both coordinates, so onDestroy must check it
	 * for null.
	 */
	private GpsLocationUtil gpsLocationUtil;
	private int screenWidth;// 屏幕宽度（px）
	private int screenHeight;// 屏幕高度（px）
	/**
	 * Set in setupUI from a successful response and null until then; the buy action and the share
	 * listener both read it.
	 */
	private ServiceDetail detail;
	private List<ServiceDetailRelation> relation_list;

	/**
	 * Runs once the views are bound. The spinner is shown before the request so that either the
	 * failure handler or setupUI can dismiss it, and on failure the empty view replaces the whole
	 * content container.
	 */
	@AfterViews
	public void init() {
		activity = this;
		progressBar = new AwaitProgressBar(this);
		progressBar.setProgressText("获取服务详情...");
		progressBar.show();
		// Strike-through is added to the paint's existing flags.
		service_original_price.getPaint().setFlags(service_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横线
		RequestParams params = new RequestParams();
		params.put("serviceId", serviceId);
		HttpClient.get(this, "https://api.service.example/2.0.5/AppService/Service/loadServiceProductDetail", params,
				new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						// The raw response body goes to the background parse, so JSON decoding
						// never runs on the UI thread.
						parseServiceDetailData(content);
					}

					@Override
					public void onFailure(Throwable error) {
						progressBar.dismiss();
						empty_view.setVisibility(View.VISIBLE);
						container_layout.setVisibility(View.GONE);
						super.onFailure(error);
					}
				});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Click({ R.id.img_call_phone, R.id.service_provider_layout,
			R.id.service_rating_layout, R.id.buy_now })
	void click(View v) {
		Object tag = v.getTag();
		if (null != tag) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.img_call_phone:
				Uri uri = Uri.parse("tel:" + tag.toString());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				break;
			case R.id.service_provider_layout:// 服务提供者
				bundle.putString("sellerId", tag.toString());
				intentTo(HospitalDoctorDetailActivity_.class, bundle);
				break;
			case R.id.service_rating_layout:
				bundle.putString("serviceId", tag.toString());
				intentTo(ServiceEvaluateActivity_.class, bundle);
				break;
			case R.id.buy_now: // 直接购买
				if (!UserUtil.isLogin(this)) {
					RepeatHttp.intentToLogin(this);
					return;
				}
				// The detail field, not the view's tag, is passed whole as a Serializable to order
				// confirmation.
				bundle.putSerializable("serviceDetail", detail);
				intentTo(OrderConfirmActivity_.class, bundle);
				break;
			}
		}
	}

	@Background
	protected void parseServiceDetailData(String content) {
		ServiceDetailResult result = JsonUtil.jsonObjToJava(content,
				ServiceDetailResult.class);
		setupUI(result);
	}

	@UiThread
	protected void setupUI(final ServiceDetailResult result) {
		// 消除加载进度条
		progressBar.dismiss();
		progressBar = null;
		if (result == null) {
			return;
		}
		if (result.getResult() == 0) {
			showToast(result.getMessage());
			return;
		}
		detail = result.getData();
		service_name.setText(detail.service_name);
		actionBar.setTitle(detail.service_name);
		// All four listener callbacks are empty, so loading adds nothing beyond the placeholder
		// image.
		UIUtils.loadImage(this, detail.img_url, service_img, R.drawable.loading_img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// 设置服务原始价格
		service_original_price.setText(StringUtil.getCNYStr(detail.market_price));
		// 设置服务价格
		service_price.setText(StringUtil.getCNYStr(detail.service_price));
		// 设置星级评价
		String total_score = detail.total_score;// 服务星级评分
		// The rating bar and the score label both use the whole number from stringToNum; a score
		// that converts to 4 shows four stars and "4分".
		int score_num = StringUtil.stringToNum(total_score);
		star_evaluate.setRating(score_num);
		evaluate_score.setText(score_num + "分");
		evaluate_user_num.setText(detail.comment_count + "人评论");
		// 加载服务项目网页详情
		URLImageParser urlImageParser = new URLImageParser(service_detail, this);
		// service_detail holds HTML, and urlImageParser is passed as the ImageGetter for any img
		// tags in it, drawing into this same TextView.
		service_detail.setText(Html.fromHtml(detail.service_detail,
				urlImageParser, null));
		// These tags are what click reads: the service id for ratings, contact_mode as the number
		// to dial, and person_id as the seller id.
		service_rating_layout.setTag(detail.service_id);
		img_call_phone.setTag(detail.contact_mode);
		service_provider.setText(detail.pnick_name);// 服务提供者
		service_provider_layout.setTag(detail.person_id);
		buy_now.setTag(detail);
		// 当前及其他服务项目
		inflateRecommendItems(detail.recommend_list);
		// 服务关联项目
		relation_list = detail.relation_list;
		inflateServiceRelationItems(relation_list);
		List<ServiceAddress> service_address = detail.service_address;
		// Only the first address is used. Its pos_x is read as latitude and pos_y as longitude,
		// and the distance lookup starts only when both are non-empty.
		if (null != service_address && service_address.size() > 0) {
			ServiceAddress serviceAddress = detail.service_address.get(0);
			service_provider_addr.setText(serviceAddress.address);// 服务提供者地址
			if (!TextUtils.isEmpty(serviceAddress.pos_x)
					&& !TextUtils.isEmpty(serviceAddress.pos_y)) {
				final double lat_a = Double.parseDouble(serviceAddress.pos_x);
				final double lng_a = Double.parseDouble(serviceAddress.pos_y);
				// The distance text is set only inside the location callback, so until a fix
				// arrives the view keeps whatever the layout gave it.
				gpsLocationUtil = new GpsLocationUtil(this,
						new GpsLocationUtil.LocationFinish() {

							@Override
							public void locationFinish(BDLocation location) {
								double lat_b = location.getLatitude();
								double lng_b = location.getLongitude();
								// gps2m gives metres. Dividing by 1000 and formatting with "0.0"
								// keeps one decimal and a zero integer part. For example,
								// 2345 m shows "2.3 km" and 345 m shows "0.3 km".
								double distance = Utils.gps2m(lat_a, lng_a,
										lat_b, lng_b);
								DecimalFormat df = new DecimalFormat("0.0");
								service_provider_distance.setText(df
										.format(distance / 1000) + " km");
							}
						});
				gpsLocationUtil.startLocation();
			}
		}
		// Only the first purchase note is shown. Each part is passed through Html.fromHtml, the
		// validity dates joined by "至" and the three remind fields by newlines.
		if (detail.purchase_notes.size() > 0) {
			// 有效期 及其他注意事项
			PurchaseNotes purchase_notes = detail.purchase_notes.get(0);
			txt_end_time.setText(Html.fromHtml(purchase_notes.v_begin_time
					+ "至" + purchase_notes.v_end_time));
			txt_use_data.setText(Html.fromHtml(purchase_notes.can_use_date));
			txt_remind.setText(Html.fromHtml(purchase_notes.appoint_remind
					+ "\n" + purchase_notes.special_remind + "\n"
					+ purchase_notes.remark));
		}
	}

	@Override
	protected void onDestroy() {
		if (gpsLocationUtil != null) {
			// Stops the location lookup started in setupUI so its callback no longer updates this
			// screen after it is destroyed.
			gpsLocationUtil.stopLocation();
		}
		super.onDestroy();
	}

	// 其他服务项目
	private void inflateRecommendItems(List<Recommend> recommend_list) {
		if (null != recommend_list) {
			int count = recommend_list.size();
			// Lays the items out two per horizontal row inside service_detail_relation_layout. The
			// outer loop creates a row, and the inner loop adds up to two children while advancing
			// i, so even indices take the left layout and odd ones the right. Each child has width
			// 0 and weight 1, which makes the pair split the row equally.
			for (int i = 0; i < count;) {
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 1; j <= 2 && i < count; i++, j++) {
					final Recommend recommend = recommend_list.get(i);
					View child;
					if (i % 2 == 0) {
						child = getLayoutInflater().inflate(
								R.layout.service_detail_relation_item_left,
								null);
					} else {
						child = getLayoutInflater().inflate(
								R.layout.service_detail_relation_item_right,
								null);
					}
					ImageView item_image = (ImageView) child
							.findViewById(R.id.item_image);
					UIUtils.loadImage(this, recommend.img_url, item_image, R.drawable.loading_img);
					TextView item_name = (TextView) child
							.findViewById(R.id.item_name);
					TextView item_price = (TextView) child
							.findViewById(R.id.item_price);
					TextView item_original_price = (TextView) child
							.findViewById(R.id.item_original_price);
					item_original_price.getPaint().setFlags(
							item_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					item_name.setText(recommend.service_name);
					item_original_price
							.setText(StringUtil.getCNYStr(recommend.market_price));
					item_price
							.setText(StringUtil.getCNYStr(recommend.service_price));
					linearLayout.addView(child, new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					child.setOnClickListener(new OnServiceItemClick(
							recommend.service_id));
				}
				service_detail_relation_layout.addView(linearLayout,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// With an odd count the last row holds a single item, so a blank right-hand child is
			// added to keep that item at half width. For count 3 the rows are [0,1] and [2],
			// (3+1)%2 is 0, and the filler goes into the second row. Count 2 gives 3%2, which is
			// 1, so no filler is added, and count 0 adds no rows.
			if ((count + 1) % 2 == 0) {
				int childCount = service_detail_relation_layout.getChildCount();
				LinearLayout linearLayout = (LinearLayout) service_detail_relation_layout
						.getChildAt(childCount - 1);
				View child = getLayoutInflater().inflate(
						R.layout.service_detail_relation_item_right, null);
				TextView item_name = (TextView) child
						.findViewById(R.id.item_name);
				TextView item_price = (TextView) child
						.findViewById(R.id.item_price);
				TextView item_original_price = (TextView) child
						.findViewById(R.id.item_original_price);
				// The filler gets empty texts, no image load and no click listener, so tapping it
				// does nothing.
				item_name.setText("");
				item_original_price.setText("");
				item_price.setText("");
				linearLayout.addView(child, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			}
		}
	}

	// 推荐项目
	private void inflateServiceRelationItems(
			List<ServiceDetailRelation> img_list) {
		LayoutInflater inflater = getLayoutInflater();
		// Adds one view per relation, in list order, straight into service_detail_recommend_layout
		// with no row grouping; a null list adds nothing.
		if (img_list != null) {
			for (ServiceDetailRelation relation : img_list) {
				View child = inflater.inflate(
						R.layout.service_detail_recommend_item, null);
				TextView name = (TextView) child
						.findViewById(R.id.service_recommend_name);
				name.setText(relation.service_name);
				TextView price = (TextView) child
						.findViewById(R.id.service_recommend_price);
				price.setText(StringUtil.getCNYStr(relation.service_price));
				TextView original_price = (TextView) child
						.findViewById(R.id.service_recommend_original_price);
				original_price.getPaint().setFlags(
						original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				original_price.setText(StringUtil
						.getCNYStr(relation.market_price));
				child.setOnClickListener(new OnServiceItemClick(
						relation.service_id));
				service_detail_recommend_layout.addView(child);
			}
		}
	}

	/**
	 * Starts this screen again with the given service id, so a recommendation or relation opens
	 * its own detail page.
	 */
	private class OnServiceItemClick implements View.OnClickListener {
		private String serviceId;

		public OnServiceItemClick(String serviceId) {
			this.serviceId = serviceId;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("serviceId", serviceId);
			intentTo(ServiceDetailActivity_.class, bundle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The share item is added with item id Menu.NONE, which is the id onOptionsItemSelected
		// matches.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "分享")
				.setIcon(R.drawable.selector_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case Menu.NONE:
			actionMorePopup();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the share sheet at the bottom of the window, and every option in it, cancel included,
	 * shares one listener that holds this popup so it can close it.
	 */
	private void actionMorePopup() {
		final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.topic_details_action_share, null);
		TextView sinaWeibo = (TextView) layout.findViewById(R.id.sina_weibo);// 分享到新浪微博
		TextView weixinFriends = (TextView) layout
				.findViewById(R.id.weixin_friends);// 微信朋友圈
		TextView txWeibo = (TextView) layout.findViewById(R.id.weixin_friend);// 微信好友
		TextView qqZone = (TextView) layout.findViewById(R.id.qq_zone);// QQZone空间
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);// 取消

		final PopupWindows popup = new PopupWindows(this, getWindow(), layout, true);
		popup.showPopupBottom();
		ActionMorePopupClickListener clickListener = new ActionMorePopupClickListener(popup);
		sinaWeibo.setOnClickListener(clickListener);
		weixinFriends.setOnClickListener(clickListener);
		txWeibo.setOnClickListener(clickListener);
		qqZone.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
	}

	private class ActionMorePopupClickListener implements View.OnClickListener {
		private PopupWindows popup;

		public ActionMorePopupClickListener(final PopupWindows popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View v) {
			// Before any detail has loaded there is nothing to share, so the popup just closes.
			if (detail == null) {
				popup.dismiss();
				return;
			}
			String title = detail.service_name;
			// The content shared is the raw service_detail HTML as the server sent it.
			String content = detail.service_detail;
			String shareUrl = detail.share_url;
			String imageUrl = detail.img_url;
			ShareUtil shareUtil = new ShareUtil(ServiceDetailActivity.this);
			switch (v.getId()) {
			case R.id.sina_weibo://分享到新浪微博
				shareUtil.shareSina(title, imageUrl, shareUrl);
				break;
			case R.id.weixin_friends://分享到微信朋友圈
				shareUtil.shareWeiXinFriend(title, content, imageUrl, shareUrl);
				break;
			case R.id.weixin_friend://分享到微信好友
				shareUtil.shareWeiXin(title, content, imageUrl, shareUrl);
				break;
			case R.id.qq_zone://分享到QQZone空间
				shareUtil.shareQQ(title, content, imageUrl, shareUrl);
				break;
			case R.id.collect:// 收藏
				showToast("收藏");
				break;
			}
			// Every option ends here by closing the popup; cancel has no case of its own and
			// reaches only this line.
			popup.dismiss();
		}
	}
}
