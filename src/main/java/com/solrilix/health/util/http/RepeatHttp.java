/*
 * Static helpers for one-shot social and account requests: following, community membership, likes,
 * forwarding, profile and signature edits, reports, letter deletion, file upload and a channel
 * report. Most action methods first check UserUtil.isLogin. When the user is logged out, they open
 * the login screen through intentToLogin and call onFail without sending any request. Otherwise
 * they build RequestParams, send them through HttpClient, and hand the reply text to parse. parse
 * maps the server's numeric result code to onSuccess or onFail on the caller's RepeatHttpHandler.
 * Transport errors call onFail before passing the error to the HttpClientHandler base class.
 */
package com.solrilix.health.util.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.bean.baseinfo.result.UploadResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.image.BitmapUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注，取消关注，删除站内信，加入或退出社区，点赞等常用请求
 */
public class RepeatHttp {
	/**
	 * 关注
	 */
	public enum Attention {
		ADD_ATTENTION, CANCEL_ATTENTION,
	}
	
	/**
	 * 加入或者退出社区
	 */
	public enum AddOrQuitCommunity {
		ADD_COMMUNITY, QUIT_COMMUNITY,
	}
	
	/**
	 * 朋友圈点赞，评论点赞，好友点赞
	 */
	public enum PraiseType {
		PRAISE_TOPIC, PRAISE_COMMENT, PRAISE_PERSON,
	}
	
	/**
	 * Callback for the action methods. onSuccess means the server returned a positive result code.
	 * onFail covers logged-out callers of guarded methods, transport errors, unparseable replies
	 * and non-positive codes.
	 */
	public interface RepeatHttpHandler {
		public void onSuccess();
		
		public void onFail();
		
	}
	
	/**
	 * Callback for upLoadFile; onSuccess receives the non-empty list of strings taken from the
	 * upload reply's data field.
	 */
	public interface UpLoadHandler {
		public void onSuccess(List<String> imgUrlList);
		
		public void onFail();
		
	}
	
	/**
	 * Request code that intentToLogin passes to startActivityForResult, so the calling Activity
	 * can recognise the login screen's result in onActivityResult.
	 */
	public final static int REQUEST_LOGIN = 1000; // 跳转登陆页面
	
	/**
	 * 关注,取消关注
	 * 
	 * @param personId
	 * @param attention
	 * @param repeatHttpHandler
	 */
	public static void attention(final Context context, String personId,
			final Attention attention,
			final RepeatHttpHandler repeatHttpHandler) {
		// A logged-out caller gets the login screen and an immediate onFail, and no request is
		// sent.
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			repeatHttpHandler.onFail();
		} else {
			RequestParams params = new RequestParams();
			// focusPid is the person to follow or unfollow, while personId is the current user as
			// read from UserUtil.
			params.put("focusPid", personId);// 好友id
			params.put("personId", UserUtil.getPersonId(context));// 我的id
			// Only ADD_ATTENTION selects addFocus; any other value, null included, falls through
			// to cancelFocus.
			String url = (attention == Attention.ADD_ATTENTION) ? "http://api.app-service.example/2.0.5/AppService/Service/addFocus"
					: "http://api.app-service.example/2.0.5/AppService/Service/cancelFocus";
			
			HttpClient.get(context, url, params,
					new HttpClient.HttpClientHandler(context) {
						
						@Override
						public void onSuccess(String content) {
							// The reply body goes to parse, which chooses between onSuccess and
							// onFail from its result code.
							RepeatHttp.parse(context, content, repeatHttpHandler);
						}
						
						@Override
						public void onFailure(Throwable error) {
							// Transport errors report onFail first, then let the base handler run
							// its own failure handling.
							if (repeatHttpHandler != null) {
								repeatHttpHandler.onFail();
							}
							super.onFailure(error);
						}
						
					});
		}
	}
	
	/**
	 * 删除一封站内信
	 * 
	 * @param personId
	 * @param msgId
	 */
	public static void deleteLetter(final Context context, String personId,
			String msgId, final RepeatHttpHandler repeatHttpHandler) {
		// There is no login check here: the request carries whatever personId the caller supplies,
		// not the stored user id.
		RequestParams params = new RequestParams();
		params.put("personId", personId);
		params.put("msgId", msgId);
		HttpClient.get(context,
				"http://api.app-service.example/2.0.5/AppService/Service/delMyPrivateMsg", params,
				new HttpClient.HttpClientHandler(context) {
					@Override
					public void onSuccess(String content) {
						RepeatHttp.parse(context, content, repeatHttpHandler);
					}
					
					@Override
					public void onFailure(Throwable error) {
						if (repeatHttpHandler != null) {
							repeatHttpHandler.onFail();
						}
						super.onFailure(error);
					}
				});
	}
	
	/**
	 * 加入或退出社区
	 * 
	 * @param communityId
	 */
	public static void addOrQuitCommunity(final Context context,
			String communityId, AddOrQuitCommunity addOrQuitCommunity,
			final RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			repeatHttpHandler.onFail();
		} else {
			RequestParams params = new RequestParams();
			params.put("communityId", communityId);
			// ADD_COMMUNITY selects addCommunity; QUIT_COMMUNITY or null selects quitCommunity.
			// Only communityId is sent.
			String url = addOrQuitCommunity == AddOrQuitCommunity.ADD_COMMUNITY ? "http://api.app-service.example/2.0.5/AppService/Service/addCommunity"
					: "http://api.app-service.example/2.0.5/AppService/Service/quitCommunity";
			HttpClient.get(context, url, params,
					new HttpClient.HttpClientHandler(context) {
						@Override
						public void onSuccess(String content) {
							RepeatHttp.parse(context, content, repeatHttpHandler);
						}
						
						@Override
						public void onFailure(Throwable error) {
							if (repeatHttpHandler != null) {
								repeatHttpHandler.onFail();
							}
							super.onFailure(error);
						}
					});
		}
		
	}
	
	/**
	 * 朋友圈点赞，评论点赞，好友点赞
	 * 
	 * @param id
	 * @param praiseType
	 * @param repeatHttpHandler
	 */
	public static void praise(final Context context, String id,
			PraiseType praiseType, final RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			repeatHttpHandler.onFail();
		} else {
			RequestParams params = new RequestParams();
			String url = "";
			// Each type sets its own parameter key and endpoint; for example, PRAISE_COMMENT sends
			// responseId to praiseResponseTalk. A null praiseType throws NullPointerException at
			// this switch.
			switch (praiseType) {
				case PRAISE_TOPIC:
					params.put("talkId", id);
					url = "http://api.app-service.example/2.0.5/AppService/Service/praiseTalk";
					break;
				case PRAISE_COMMENT:
					params.put("responseId", id);
					url = "http://api.app-service.example/2.0.5/AppService/Service/praiseResponseTalk";
					break;
				case PRAISE_PERSON:
					params.put("friendId", id);
					url = "http://api.app-service.example/2.0.5/AppService/Service/praisePerson";
					break;
			}
			
			HttpClient.get(context, url, params, new HttpClient.HttpClientHandler(
					context) {
				@Override
				public void onSuccess(String content) {
					RepeatHttp.parse(context, content, repeatHttpHandler);
				}
				
				@Override
				public void onFailure(Throwable error) {
					if (repeatHttpHandler != null) {
						repeatHttpHandler.onFail();
						
					}
					super.onFailure(error);
				}
				
			});
		}
	}
	
	/**
	 * 转发朋友圈话题
	 * 
	 * @param topicId
	 *            帖子id
	 */
	public static void forward(final Context context, String topicId,
			final RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			repeatHttpHandler.onFail();
		} else {
			RequestParams params = new RequestParams();
			// talkId carries the topic being forwarded, the same key that praise uses for
			// PRAISE_TOPIC.
			params.put("talkId", topicId);
			HttpClient.get(context,
					"http://api.app-service.example/2.0.5/AppService/Service/addForward", params,
					new HttpClient.HttpClientHandler(context) {
						@Override
						public void onSuccess(String content) {
							RepeatHttp.parse(context, content, repeatHttpHandler);
						}
						
						@Override
						public void onFailure(Throwable error) {
							if (repeatHttpHandler != null) {
								repeatHttpHandler.onFail();
							}
							super.onFailure(error);
						}
					});
		}
	}
	
	/**
	 * 保存用户信息
	 * 
	 * @param mobile
	 *            手机
	 * @param sex
	 *            性别
	 * @param userName
	 *            姓名
	 * @param nickName
	 *            昵称
	 * @param birthday
	 *            生日
	 * @param emotional
	 *            情感状态
	 * @param email
	 *            邮箱
	 * @param qq
	 *            QQ
	 * @param repeatHttpHandler
	 */
	public static void updatePersonInfo(final Context context, String mobile,
			String sex, String userName, String nickName, String birthday,
			String emotional, String email, String qq,
			final RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			repeatHttpHandler.onFail();
		} else {
			RequestParams params = new RequestParams();
			// Parameter keys differ from the argument names: userName goes as pname, nickName as
			// pnickName and emotional as emotion.
			params.put("mobile", mobile);
			params.put("sex", sex);
			params.put("pname", userName);
			params.put("pnickName", nickName);
			params.put("birthday", birthday);
			params.put("emotion", emotional);
			params.put("qq", qq);
			params.put("email", email);
			
			// This is sent with post rather than get, as updateSignature and accusation are.
			HttpClient.post(context,
					"https://api.app-service.example/2.0.5/AppService/Service/updatePersonInfo",
					params, new HttpClient.HttpClientHandler(context) {
						
						@Override
						public void onSuccess(String content) {
							RepeatHttp.parse(context, content, repeatHttpHandler);
						}
						
						@Override
						public void onFailure(Throwable error) {
							if (repeatHttpHandler != null) {
								repeatHttpHandler.onFail();
							}
							super.onFailure(error);
						}
						
					});
		}
	}
	
	/**
	 * 修改个性签名
	 * 
	 * @param signature
	 * @param repeatHttpHandler
	 */
	public static void updateSignature(final Context context, String signature,
			final RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			repeatHttpHandler.onFail();
		} else {
			RequestParams params = new RequestParams();
			params.put("signature", signature);
			HttpClient.post(context,
					"http://api.app-service.example/2.0.5/AppService/Service/saveMySignature",
					params, new HttpClient.HttpClientHandler(context) {
						
						@Override
						public void onSuccess(String content) {
							RepeatHttp.parse(context, content, repeatHttpHandler);
						}
						
						@Override
						public void onFailure(Throwable error) {
							if (repeatHttpHandler != null) {
								repeatHttpHandler.onFail();
							}
							super.onFailure(error);
						}
						
					});
		}
	}
	
	/**
	 * 举报用户，话题，帖子。。
	 * 
	 * @param id
	 * @param content
	 * @param type
	 * @param repeatHttpHandler
	 */
	public static void accusation(final Context context, String id,
			String content, String type, final RepeatHttpHandler repeatHttpHandler) {
		if (!UserUtil.isLogin(context)) {
			intentToLogin(context);
			repeatHttpHandler.onFail();
		} else {
			RequestParams params = new RequestParams();
			// contentType is passed through exactly as the caller gives it, so the caller decides
			// which kind of item is reported.
			params.put("contentId", id);// 举报内容id号
			params.put("remark", content);// 举报的内容
			params.put("contentType", type);// 举报的类型
			HttpClient.post(context,
					"http://api.app-service.example/2.0.5/AppService/Service/addAssusation", params,
					new HttpClient.HttpClientHandler(context) {
						
						@Override
						public void onSuccess(String content) {
							RepeatHttp.parse(context, content, repeatHttpHandler);
						}
						
						@Override
						public void onFailure(Throwable error) {
							if (repeatHttpHandler != null) {
								repeatHttpHandler.onFail();
							}
							super.onFailure(error);
						}
					});
		}
	}
	
	/**
	 * 对返回值所进行的解析操作
	 * 
	 * @param context
	 * @param content
	 * @param repeatHttpHandler
	 */
	private static void parse(Context context, String content,
			RepeatHttpHandler repeatHttpHandler) {
		// The reply is parsed into Result. A positive code, such as 1, calls onSuccess. A code of
		// 0 or below shows the server's message in a Toast and calls onFail.
		Result result = JsonUtil.jsonObjToJava(content, Result.class);
		if (result != null) {
			if (result.getResult() > 0) {
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onSuccess();
				}
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
				if (repeatHttpHandler != null) {
					repeatHttpHandler.onFail();
				}
			}
		} else if (repeatHttpHandler != null) {
			repeatHttpHandler.onFail();
		}
	}
	
	/**
	 * 删除我的提问
	 * 
	 * @param personId
	 * @param doctorId
	 */
	public static void deleteMyQuestion(final Context context, String personId,
			String doctorId, final RepeatHttpHandler repeatHttpHandler) {
		RequestParams params = new RequestParams();
		// The doctorId argument is sent under the key answerPersonId.
		params.put("answerPersonId", doctorId);
		HttpClient.get(context,
				"http://api.app-service.example/2.0.5/AppService/Service/delMyPrivateMsg", params,
				new HttpClient.HttpClientHandler(context) {
					@Override
					public void onSuccess(String content) {
						RepeatHttp.parse(context, content, repeatHttpHandler);
					}
					
					@Override
					public void onFailure(Throwable error) {
						// onFail is called here without a null check, so a handler must be
						// supplied.
						repeatHttpHandler.onFail();
						super.onFailure(error);
					}
				});
	}
	
	/**
	 * 加载服务详情
	 * 
	 * @param serviceId
	 */
	public static void loadServiceProductDetail(final Context context,
			String serviceId, final RepeatHttpHandler repeatHttpHandler) {
		RequestParams params = new RequestParams();
		params.put("serviceId", serviceId);
		// The reply only goes through parse, so callers learn whether the request succeeded but
		// receive none of the returned details.
		HttpClient.get(context,
				"http://api.app-service.example/2.0.5/AppService/Service/loadServiceProductDetail",
				params, new HttpClient.HttpClientHandler(context) {
					@Override
					public void onSuccess(String content) {
						RepeatHttp.parse(context, content, repeatHttpHandler);
					}
					
					@Override
					public void onFailure(Throwable error) {
						repeatHttpHandler.onFail();
						super.onFailure(error);
					}
				});
	}
	
	/**
	 * 跳转登陆Activity
	 * 
	 * @param context
	 */
	public static void intentToLogin(Context context) {
		// The cast below requires context to be an Activity; any other Context throws
		// ClassCastException. The extras carry flag 1 for the login screen.
		Intent intent = new Intent(context, LoginActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, REQUEST_LOGIN);
		
	}
	
	/**
	 * 获取应用的版本名称
	 * 
	 * @return
	 */
	public static String getVersionName(Context context) {
		// This stays null if the package lookup throws, so callers may receive null.
		String versionName = null;
		
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 提交渠道信息
	 * 
	 * @param account
	 * @param type
	 */
	public static void channelReport(Context context, int type, String account) {
		// The device's ANDROID_ID setting is read here and sent under the imei key.
		String ANDROID_ID = Settings.System.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String version = getVersionName(context);
		
		RequestParams params = new RequestParams();
		// account is optional and is left out when null, while the channel id and name are fixed
		// values.
		if (account != null) {
			params.add("account", "" + account);// 个人账号
		}
		params.add("channelId", "1");
		params.add("channelName", "示例网");
		params.add("type", "" + type);
		params.add("imei", ANDROID_ID);
		params.add("version", version);
		
		// The reply is ignored and no failure callback is added beyond the base handler, so the
		// caller gets no result.
		HttpClient.post(context,
				"http://api.app-service.example/2.0.5/AppService/Service/appReport", params,
				new HttpClient.HttpClientHandler(context) {
					@Override
					public void onSuccess(String content) {
					}
				});
	}
	
	/**
	 * 上传文件,图片会先压缩保存为临时文件再上传
	 * 
	 * @param context
	 * @param pathList
	 *            路径列表
	 * @param isImage
	 *            是否为图片
	 */
	public static void upLoadFile(final Context context, List<String> pathList,
			boolean isImage, final UpLoadHandler upLoadHandler) {
		
		// fileCount tells the server how many photoN[] parts to expect. An empty list still sends
		// a request, with fileCount 0.
		int fileCount = pathList.size();
		final List<File> upPicFile = new ArrayList<File>();
		
		RequestParams params = new RequestParams();
		params.put("fileCount", fileCount + "");
		
		for (int i = 0; i < fileCount; i++) {
			String path = pathList.get(i);
			// Images are resized through BitmapUtil and saved as new files. Only these generated
			// files go into upPicFile for later deletion.
			if (isImage) {
				File file;
				try {
					file = BitmapUtil.saveImage2(BitmapUtil.revitionImageSize(path));
					// Keys are 1-based, so three paths produce photo1[], photo2[] and photo3[].
					params.put("photo" + (i + 1) + "[]", file);
					upPicFile.add(file);
				} catch (IOException e) {
					e.printStackTrace();
					// If one image fails, the files generated so far are deleted and onFail is
					// called before any request is sent.
					for (File f : upPicFile) {
						f.delete();
					}
					upLoadHandler.onFail();
					return;
				}
			} else {
				try {
					// Non-image files are sent from their own paths. A missing file makes
					// RequestParams.put throw FileNotFoundException, which ends the upload with
					// onFail.
					params.put("photo" + (i + 1) + "[]", new File(path));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					upLoadHandler.onFail();
					return;
				}
				
			}
		}
		
		HttpClient.post(context,
				"http://api.app-service.example/2.0.5/AppService/Service/uploadFile", params,
				new HttpClient.HttpClientHandler(context) {
					
					@Override
					public void onSuccess(String content) {
						UploadResult result = JsonUtil.jsonObjToJava(content,
								UploadResult.class);
						// Success needs a parsed reply, a positive result code and a non-empty
						// data list; anything else calls onFail.
						if (result != null) {
							if (result.getResult() > 0) {
								List<String> list = result.getData();
								if (list == null || list.size() == 0) {
									upLoadHandler.onFail();
								} else {
									upLoadHandler.onSuccess(list);
								}
							} else {
								upLoadHandler.onFail();
							}
						} else {
							upLoadHandler.onFail();
						}
					}
					
					@Override
					public void onFailure(Throwable error) {
						upLoadHandler.onFail();
						super.onFailure(error);
					}
					
					@Override
					public void onFinish() {
						// 删除压缩后的临时图片
						for (File file : upPicFile) {
							file.delete();
						}
						super.onFinish();
					}
				});
		
	}
}
