/* Stand-in for ShareSDK's Platform: no platform service or client is reachable, so no account
 * is ever authorized (isValid() is false) and share() sends nothing: it reports onError to the
 * listener at once, with the platform's unavailable() error (WeChat: WechatClientNotExistException,
 * as no WeChat client is installed). */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, unavailable());
		}
	}

	protected Throwable unavailable() {
		return new IllegalStateException(getName() + " 分享服务不可用");
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	/* What is to be shared, kept by key as ShareSDK does. */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
