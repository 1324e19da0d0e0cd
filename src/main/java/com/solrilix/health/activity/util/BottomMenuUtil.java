/*
 * Builds a bottom popup menu of share targets and sends each tap to the matching share call.
 * Callers create the object with a context and window, set the title, content, image URL, link and
 * optional group talk through the setters, and then call getBottomMenu. The listener reads those
 * fields only when a button is tapped, so values set after the popup is built still take effect.
 * Every tap on a share or cancel item dismisses the popup.
 */
package com.solrilix.health.activity.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.GroupTalk;
import com.solrilix.health.util.http.ShareUtil;
import com.solrilix.health.widget.PopupWindows;

public class BottomMenuUtil {
	private Context mContext;
	private Window mWindow;
	private boolean showReport = false;
	private String shareContent;
	private String shareTitle;
	private String shareImageUrl;
	private String shareUrl;
	/**
	 * Optional; when non-null it is passed to each ShareUtil before the share call.
	 */
	private GroupTalk groupTalk;
	
	public boolean isShowReport() {
		return showReport;
	}
	public void setShowReport(boolean showReport) {
		this.showReport = showReport;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public void setGroupTalk(GroupTalk groupTalk) {
		this.groupTalk = groupTalk;
	}
	public BottomMenuUtil(Context context,Window window){
		mContext = context;
		mWindow = window;
	}
	
	/**
	 * Inflates a fresh layout on each call, so each returned popup has its own views and listener;
	 * the report item gets no click listener.
	 */
	public PopupWindows getBottomMenu(){
		LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.topic_details_action_more, null);
		TextView sinaWeibo = (TextView)popupLayout.findViewById(R.id.sina_weibo);
		TextView weixinFriends = (TextView)popupLayout.findViewById(R.id.weixin_friends);
		TextView txWeibo = (TextView)popupLayout.findViewById(R.id.weixin_friend);
		TextView qqZone = (TextView)popupLayout.findViewById(R.id.qq_zone);
		TextView report = (TextView)popupLayout.findViewById(R.id.report);
		if(!showReport) report.setVisibility(View.INVISIBLE);
		report.setVisibility(View.GONE);
		TextView cancel = (TextView)popupLayout.findViewById(R.id.cancel);
		PopupWindows pw = new PopupWindows(mContext, mWindow, popupLayout, true);
		// One listener serves all five items and tells them apart by view id; it holds the popup
		// so it can dismiss it after any tap.
		BottomMenuClickListener clickListener = new BottomMenuClickListener(pw);
		sinaWeibo.setOnClickListener(clickListener);
		weixinFriends.setOnClickListener(clickListener);
		txWeibo.setOnClickListener(clickListener);
		qqZone.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		return pw;
	}
	
	private class  BottomMenuClickListener implements View.OnClickListener{

		private PopupWindows popup;
		public BottomMenuClickListener(PopupWindows popup){
			this.popup =popup;
		}
		@Override
		public void onClick(View v) {
			// A new ShareUtil is made per tap, and the share fields are read now rather than when
			// the menu was built.
			ShareUtil shareUtil = new ShareUtil(mContext);
			if(groupTalk!=null){
				shareUtil.setGroupTalk(groupTalk);
			}
			switch (v.getId()) {
			case R.id.sina_weibo:
				// Unlike the other three targets, the Sina call gets no title.
				shareUtil.shareSina(shareContent, shareImageUrl, shareUrl);
				break;
			case R.id.weixin_friends:
				shareUtil.shareWeiXinFriend(shareTitle, shareContent, shareImageUrl, shareUrl);
				break;
			case R.id.weixin_friend:
				shareUtil.shareWeiXin(shareTitle, shareContent, shareImageUrl, shareUrl);
				break;
			case R.id.qq_zone:
				shareUtil.shareQQ(shareTitle, shareContent, shareImageUrl, shareUrl);
				break;
			// Cancel lands here and so reaches only the dismiss below.
			default:
				break;
			}
			popup.dismiss();
		}
	}
}
