/*
 * Shares content to QZone, Sina Weibo, WeChat and WeChat Moments through ShareSDK, and reports
 * shared talks to the server. Each share method builds Platform.ShareParams and turns a relative
 * image path into a full URL on the static host. It then attaches a new ActionListener, calls
 * share and posts message 4 to the handler. ActionListener turns cancel, completion and errors
 * into message codes 0 to 3, and the handler shows a Toast for each of these. When setGroupTalk
 * has supplied a talk, codes 1 and 4 also call shareTalk.
 */
package com.solrilix.health.util.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.solrilix.health.bean.baseinfo.GroupTalk;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 分享
 */
@SuppressLint("HandlerLeak")
public class ShareUtil {
	private Context context;
	private GroupTalk groupTalk;
	/**
	 * Built without a Looper, so it is tied to the thread that constructs ShareUtil; listener
	 * callbacks are routed through it so the Toasts run on that thread. Codes are 0 for cancel, 1
	 * for complete, 2 for error and 3 for a missing WeChat client. Code 4 is posted by each share
	 * method right after share is called.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ShareSDK.initSDK(context);
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// 分享成功提示
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					if (groupTalk != null) {
						shareTalk();
					}
					break;
				case 2:
					Toast.makeText(context, "分享出错", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// 微信分享判断
					Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					if (groupTalk != null) {
						shareTalk();
					}
					break;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	public ShareUtil(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
	}
	
	/**
	 * Call this before sharing to have the talk reported through shareTalk; null turns the report
	 * off.
	 */
	public void setGroupTalk(GroupTalk groupTalk) {
		this.groupTalk = groupTalk;
	}
	
	/**
	 * 分享QQ空间
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            分享内容
	 * @param imagePath
	 *            图片地址
	 * @param url
	 *            分享的链接
	 */
	public void shareQQ(String title, String content, String imagePath,
			String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setText(content);
		// A path not starting with http is treated as relative and prefixed with the static host,
		// so /img/a.jpg becomes that host followed by /img/a.jpg.
		if (imagePath != null) {
			imagePath = StringUtil.startWithHttp(imagePath) ? imagePath
					: "http://static.app-service.example" + imagePath;
			sp.setImageUrl(imagePath);
		}
		sp.setSite("示例");
		sp.setSiteUrl(url);
		
		Platform QQ = ShareSDK.getPlatform(QZone.NAME);
		QQ.setPlatformActionListener(new ActionListener()); // 设置分享事件回调
		QQ.share(sp);
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * 分享至新浪微博
	 * 
	 * @param content
	 *            文字内容
	 * @param imagePath
	 *            图片路径
	 * @param url
	 *            链接地址
	 */
	public void shareSina(String content, String imagePath, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// 控制内容字数，以免链接分享不过去
		if (content.length() + (url == null ? 0 : url.length()) > 140) {
			content = content
					.substring(0, Math.max(0, 140 - (url == null ? 0 : url.length())));
		}
		content = content + (url == null ? "" : url);
		sp.setText(content);
		if (imagePath != null) {
			imagePath = StringUtil.startWithHttp(imagePath) ? imagePath
					: "http://static.app-service.example" + imagePath;
			sp.setImageUrl(imagePath);
		}
		
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(new ActionListener()); // 设置分享事件回调
		sina.share(sp);
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * 分享至微信
	 * 
	 * @param title
	 * @param content
	 * @param imagePath
	 * @param url
	 */
	public void shareWeiXin(String title, String content, String imagePath,
			String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		if (imagePath != null) {
			imagePath = StringUtil.startWithHttp(imagePath) ? imagePath
					: "http://static.app-service.example" + imagePath;
			// WeChat receives bitmap data rather than an image URL, and loadImageSync blocks the
			// calling thread until the image has loaded.
			sp.setImageData(UIUtils.getImageLoader(context).loadImageSync(
					imagePath));
		}
		sp.setTitle(title);
		sp.setText(content);
		sp.setUrl(url);
		
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(new ActionListener()); // 设置分享事件回调
		weixin.share(sp);
		
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * 分享至微信朋友圈
	 * 
	 * @param title
	 * @param content
	 * @param imagePath
	 * @param url
	 */
	public void shareWeiXinFriend(String title, String content,
			String imagePath, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(content);
		
		if (imagePath != null) {
			imagePath = StringUtil.startWithHttp(imagePath) ? imagePath
					: "http://static.app-service.example" + imagePath;
			
			sp.setImageData(UIUtils.getImageLoader(context).loadImageSync(
					imagePath));
			
		}
		sp.setUrl(url);
		
		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		weixin.setPlatformActionListener(new ActionListener()); // 设置分享事件回调
		weixin.share(sp);
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * Sends the talk id and community id of groupTalk; the reply is ignored.
	 */
	private void shareTalk() {
		RequestParams params = new RequestParams();
		params.add("talkId", groupTalk.getTalk_id());
		params.add("communityId", groupTalk.getCommunity_id());
		HttpClient.get(context,
				"http://api.app-service.example/2.0.5/AppService/Service/shareTalk", params,
				new HttpClient.HttpClientHandler(context) {
					@Override
					public void onSuccess(String content) {
					}
				});
	}
	
	/**
	 * 分享结果监听器
	 */
	private class ActionListener implements PlatformActionListener {
		
		@Override
		public void onCancel(Platform pf, int action) {
			// 取消分享提示
			handler.sendEmptyMessage(0);
			
		}
		
		@Override
		public void onComplete(Platform pf, int action,
				HashMap<String, Object> res) {
			// 分享成功提示
			handler.sendEmptyMessage(1);
		}
		
		@Override
		public void onError(Platform pf, int action, Throwable t) {
			// A missing WeChat client gets its own code 3, so the user sees that message instead
			// of the generic error.
			if (t instanceof WechatClientNotExistException) {
				// 微信分享判断
				handler.sendEmptyMessage(3);
			} else {
				// 分享错误提示
				handler.sendEmptyMessage(2);
			}
		}
	}
}
