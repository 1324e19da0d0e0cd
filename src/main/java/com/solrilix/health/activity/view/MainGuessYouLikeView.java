/*
 * Shows a list of recommended services with prices, discount and rating, and opens a service's
 * detail page when its row is tapped. init fills the list at once from a file cache. The public
 * getGuessYouLike fetches the first ten items, replaces serviceList and stores the raw reply in
 * the cache for the next start. serviceList is shared by the adapter and both loaders.
 * setGuessYouLikeAdapter creates the adapter on first use and only refreshes it afterwards, hiding
 * the whole view whenever the list is empty.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.BaseService;
import com.solrilix.health.bean.baseinfo.result.GuessLikeResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.MyRatingBar;
import com.solrilix.health.widget.NoScrollListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_main_guess_you_like)
public class MainGuessYouLikeView extends BaseView{
	@ViewById(R.id.guess_you_like_view)
	protected NoScrollListView guessYouLikeView;
	
	@SystemService
	protected LayoutInflater inflater;
	
	/**
	 * Key under which the raw reply is cached; it is used only as a cache key and is never
	 * requested.
	 */
	private static final String GUESS_YOU_LIKE_KEY = "http://api.service-host.example/2.0.5/AppService/Service/guessServiceProduct101";
	private Context mContext;
	private FileCache fileCache;
	private List<BaseService> serviceList;
	private GuessYouLikeAdapter adapter;
	
	public MainGuessYouLikeView(Context context) {
		super(context);
	}

	public MainGuessYouLikeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainGuessYouLikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Runs after view injection, so guessYouLikeView exists; it also sets mContext and fileCache,
	 * which getGuessYouLike relies on, so it must run before that method.
	 */
	@AfterViews
	protected void init() {
		mContext = getContext();
		fileCache = new FileCache(mContext);
		String content = fileCache.getCache(GUESS_YOU_LIKE_KEY);
		GuessLikeResult result = JsonUtil.jsonObjToJava(content, GuessLikeResult.class);
		// If the cached content parses to null, the adapter isn't created here and the view's
		// visibility stays as it was.
		if(result != null) {
			serviceList = result.getData();
			setGuessYouLikeAdapter();
		}
	}
	
	public void getGuessYouLike() {
		RequestParams params = new RequestParams();
		params.put("pageSize", "10");
		params.put("pageNo", "1");
		HttpClient.get(mContext, "http://api.service-host.example/2.0.5/AppService/Service/guessServiceProduct", params, 
				new HttpClient.HttpClientHandler(mContext) {
			
			@Override
			public void onSuccess(String content) {
				GuessLikeResult result = JsonUtil.jsonObjToJava(content, GuessLikeResult.class);
				if(result != null) {
					serviceList = result.getData();
					// Only a reply carrying a data list is cached, so a reply without one doesn't
					// replace the last good copy; serviceList is still set to the missing list,
					// which the adapter counts as empty.
					if(serviceList != null) {
						fileCache.addFileCache(GUESS_YOU_LIKE_KEY, content);
					}
				}
				// Called even when parsing fails, in which case the previous serviceList is shown
				// again.
				setGuessYouLikeAdapter();
			}
			
			@Override
			public void onFailure(Throwable error) {
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				onRefreshFinish();
			}
		});
	}
	
	private void setGuessYouLikeAdapter() {
		// The click listener is set once along with the adapter; it reads the tapped item by
		// position from the current serviceList.
		if(adapter == null) {
			adapter = new GuessYouLikeAdapter();
			guessYouLikeView.setAdapter(adapter);
			guessYouLikeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BaseService baseService = (BaseService) adapter.getItem(position);
					ProductDetailsActivity_.intent(mContext).extra("serviceId", baseService.getService_id()).start();
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
		// isEmpty follows getCount, so a null or empty list hides the section and a later
		// non-empty list shows it again.
		if(adapter.isEmpty()) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}
	
	private class GuessYouLikeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return serviceList != null ? serviceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return serviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row inflates the layout and caches its child views in a
			// ViewHolder tag, and a reused row reads them back.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.service_guess_like_item, null);
				holder = new ViewHolder();
				holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
				holder.ratingBar = (MyRatingBar) convertView.findViewById(R.id.rating_view);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
				holder.txtOriginalPrice = (TextView) convertView.findViewById(R.id.txt_original_price);
				holder.txtDiscountPrice = (TextView) convertView.findViewById(R.id.txt_discount_price);
				holder.location = (TextView) convertView.findViewById(R.id.location);
				holder.txtDis = (TextView) convertView.findViewById(R.id.txt_discount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			BaseService baseService = serviceList.get(position);
			
			holder.txtTitle.setText(baseService.getService_name());
			UIUtils.loadListItemImage(mContext,
					baseService.getImg_url(),
					holder.imageView,
					guessYouLikeView,
					R.drawable.loading_img);
			if(baseService.isRecommend()) {
				holder.recommendIcon.setVisibility(View.VISIBLE);
			} else {
				holder.recommendIcon.setVisibility(View.GONE);
			}
			String discountPriceStr = baseService.getService_price();
			float discountPrice = 0f;
			// An empty price leaves discountPrice at 0 and blanks its text.
			if(!TextUtils.isEmpty(discountPriceStr)) {
				holder.txtDiscountPrice.setText(StringUtil.getCNYStr(discountPriceStr));
				discountPrice = Float.parseFloat(discountPriceStr);
			} else {
				holder.txtDiscountPrice.setText("");
			}
			holder.location.setText(baseService.getArea_name());
			String originalPriceStr = baseService.getMarket_price();
			holder.ratingBar.setRating(baseService.getTotal_score());
			float originalPrice = 0f;
			if(!TextUtils.isEmpty(originalPriceStr)) {
				holder.txtOriginalPrice.setText(StringUtil.getCNYStr(originalPriceStr));
				originalPrice = Float.parseFloat(originalPriceStr);
			} else {
				holder.txtOriginalPrice.setText("");
			}
			// The strike-through flag is OR-ed in on every bind, so the original price is struck
			// through on new and recycled rows alike, even when blank.
			holder.txtOriginalPrice.getPaint().setFlags(holder.txtOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Discount expressed in tenths of the original price
			DecimalFormat df = new DecimalFormat("#.0");
			// Example: a price of 45 and a market price of 60 give 45 / 60 * 10 = 7.5, formatted
			// as "7.5折"; the "#.0" pattern drops the leading zero below 1, so 0.5 comes out as
			// ".5".
			String discount = df.format(discountPrice / originalPrice * 10f) + "折";
			// No discount is shown when the original price is 0 or blank, so a division by zero
			// never reaches the screen; a leading dot gets a zero, turning ".5折" into "0.5折".
			holder.txtDis.setText(originalPrice == 0f ? "" : discount.startsWith(".") ? "0" + discount : discount);
			return convertView;
		}
	}
	
	/**
	 * Holds a row's child views so that getView doesn't look them up again when the row is reused.
	 */
	private static class ViewHolder {
		TextView txtTitle;
		MyRatingBar ratingBar;
		ImageView imageView;
		ImageView recommendIcon;
		TextView txtOriginalPrice;
		TextView txtDiscountPrice;
		TextView location;
		TextView txtDis;
	}
}
