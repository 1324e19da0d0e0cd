/* Stand-in for ShareSDK's error when no WeChat client is installed (always the case here). */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
	private static final long serialVersionUID = 1L;
}
