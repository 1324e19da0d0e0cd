/* Stand-in for the Mob ShareSDK entry point: hands out the four platforms the app names.
 * No ShareSDK service or platform client is rebuilt, so init and stop have nothing to do. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		if (QZone.NAME.equals(name)) return new QZone();
		if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
		if (Wechat.NAME.equals(name)) return new Wechat();
		if (WechatMoments.NAME.equals(name)) return new WechatMoments();
		return null;
	}
}
