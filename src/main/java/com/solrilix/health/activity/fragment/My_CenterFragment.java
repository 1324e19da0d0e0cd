/*
 * Shows the user's personal center: a logged-in profile view or a login/register view, plus
 * entries that open related screens. At startup the profile is first filled from a local cache
 * keyed by person id, then refreshed from the network, and each good response overwrites that
 * cache. The fragment also checks for app updates, clears the file cache on a background thread,
 * and changes the avatar from the camera or gallery. Those images come back through
 * onActivityResult, which passes them to upload. The shared fields activity, info and progressBar
 * tie these steps together.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AboutUsActivity_;
import com.solrilix.health.activity.AppMainActivity_;
import com.solrilix.health.activity.InviteContactActivity_;
import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.activity.MyBaseInfoActivity_;
import com.solrilix.health.activity.MyCenterActivity;
import com.solrilix.health.activity.MyFriendActivity_;
import com.solrilix.health.activity.MyOrganizationActivity_;
import com.solrilix.health.activity.MyServiceActivity_;
import com.solrilix.health.activity.MyStewardActivity_;
import com.solrilix.health.activity.NewsCenterActivity_;
import com.solrilix.health.activity.PublicQuestionActivity_;
import com.solrilix.health.activity.QuestionActivity_;
import com.solrilix.health.activity.RegisterActivity_;
import com.solrilix.health.activity.SettingActivity_;
import com.solrilix.health.activity.archives.RecordCalendarActivity_;
import com.solrilix.health.activity.order.OrderManagerActivity_;
import com.solrilix.health.bean.baseinfo.UpdateInfo;
import com.solrilix.health.bean.baseinfo.result.PersonCenterResult;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.bean.baseinfo.result.UpdateInfoResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.download.DownloadUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.image.BitmapUtil;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.PopupWindows;
import com.solrilix.health.widget.RoundedImageView;
import com.solrilix.health.widget.UpdateDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_mycenter)
public class My_CenterFragment extends BaseFragment {
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell camera, gallery
	 * and login/register results apart.
	 */
	private final static int REQUEST_PHOTOS = 1;
	private final static int REQUEST_GALLERY = 2;
	private final static int REQUEST_LOGIN = 3;

	/**
	 * Host activity, cached in init; every later call that needs a Context uses it, so nothing
	 * here may run before init.
	 */
	private Activity activity;
	/**
	 * Shared by the clear-cache flow and the avatar upload; each flow creates a new bar before the
	 * matching dismiss runs.
	 */
	private AwaitProgressBar progressBar;

	@ViewById(R.id.user_view)
	ScrollView userView;

	@ViewById(R.id.loginView)
	ScrollView loginView;

	@ViewById(R.id.img_avatar)
	RoundedImageView avatar;

	@ViewById(R.id.txt_user_name)
	TextView user_name;

	@ViewById(R.id.txt_email_address)
	TextView email_address;

	@ViewById(R.id.img_mood)
	ImageView mood;

	@ViewById(R.id.person_news_num)
	TextView newsNum;

	@ViewById(R.id.img_add)
	ImageButton add;

	/**
	 * Profile last rendered; set from the cache at startup and replaced only by a network response
	 * whose result is not 0.
	 */
	private PersonCenterResult info;

	@AfterViews
	protected void init() {
		// The cache is applied before the request so the screen shows stored data while the
		// network call is pending; setInfo does nothing if the cache is empty.
		activity = getActivity();
		setView(UserUtil.isLogin(activity));
		getCache();
		loadMyInfo();
	}

	@Click({ R.id.layout_my_friend, R.id.layout_info, R.id.layout_faq,
			R.id.layout_question, R.id.layout_basic,
			R.id.layout_health_archive, R.id.layout_order,
			R.id.layout_services, R.id.layout_organization,
			R.id.layout_steward, R.id.layout_setting, R.id.regist, R.id.login,
			R.id.img_avatar, R.id.about_us, R.id.invitation,
			R.id.clear_cache, R.id.img_add, R.id.plus, R.id.check_update })
	void click(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.login:
			intent = new Intent(activity, LoginActivity_.class);
			// LoginActivity_ gets flag 1; both login and register use REQUEST_LOGIN so either
			// result refreshes the profile.
			intent.putExtra("flag", 1);
			startActivityForResult(intent, REQUEST_LOGIN);
			break;

		case R.id.about_us:
			Bundle bundle = new Bundle();
			// The About screen receives the version name under key "v", or an empty string if the
			// package lookup fails.
			bundle.putString("v", getVersion());
			intentTo(AboutUsActivity_.class, bundle);
			break;

		case R.id.plus:
			plus();
			break;

		case R.id.check_update:
			checkUpdate();
			break;

		case R.id.invitation:
			intentTo(InviteContactActivity_.class, null);
			break;

		case R.id.clear_cache:
			// The bar is created and shown here on the UI thread; clearCache runs in the
			// background and clearOver dismisses this same instance.
			progressBar = new AwaitProgressBar(activity);
			progressBar.setProgressText("正在清空缓存");
			progressBar.show();
			clearCache();
			break;

		case R.id.regist:
			intent = new Intent(activity, RegisterActivity_.class);
			startActivityForResult(intent, REQUEST_LOGIN);
			break;
		case R.id.img_avatar:
			updateHeadPopup();
			break;

		case R.id.img_add:
			intentTo(RecordCalendarActivity_.class, null);
			break;

		case R.id.layout_my_friend:
			intentTo(MyFriendActivity_.class, null);
			break;

		case R.id.layout_info:
			intentTo(NewsCenterActivity_.class, null);
			// Opening the news center hides the unread badge straight away, since an empty string
			// makes setNewsNum hide it.
			setNewsNum("");
			break;

		case R.id.layout_faq:
			intentTo(QuestionActivity_.class, null);
			break;

		case R.id.layout_question:
			intentTo(PublicQuestionActivity_.class, null);
			break;

		case R.id.layout_basic:
			intentTo(MyBaseInfoActivity_.class, null);
			break;

		case R.id.layout_health_archive:
			bundle = new Bundle();
			// Health archive reopens AppMainActivity_ with toRecord=1 and finishes the host
			// activity, so Back does not return here.
			bundle.putInt("toRecord", 1);
			intentTo(AppMainActivity_.class, bundle);
			activity.finish();
			break;

		case R.id.layout_order:
			intentTo(OrderManagerActivity_.class, null);
			break;

		case R.id.layout_services:
			intentTo(MyServiceActivity_.class, null);
			break;

		case R.id.layout_organization:
			intentTo(MyOrganizationActivity_.class, null);
			break;

		case R.id.layout_steward:
			intentTo(MyStewardActivity_.class, null);
			break;
		case R.id.layout_setting:
			intentTo(SettingActivity_.class, null);
			break;
		case R.id.setting:
			intentTo(SettingActivity_.class, null);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据不同的状态来设置是登录还是未登录的界面
	 * 
	 * @param bln
	 */
	public void setView(boolean bln) {
		// Logged out, the user view is INVISIBLE and keeps its layout space; logged in, the login
		// view is GONE and takes no space.
		if (!bln) {
			userView.setVisibility(View.INVISIBLE);
			loginView.setVisibility(View.VISIBLE);
		} else {
			userView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
		}
	}

	private void getCache() {
		// The cache key is the profile URL plus "id" plus the person id. For person id 42 the key
		// ends in "personCenterid42", so each account has its own cached profile.
		String content = recoverCache("http://api.health.example/2.0.5/AppService/service/personCenterid"
				+ UserUtil.getPersonId(activity));
		info = JsonUtil.jsonObjToJava(content, PersonCenterResult.class);
		setInfo();
	}

	/**
	 * 加载个人信息
	 */
	public void loadMyInfo() {
		// The view is chosen again on every call, so a call after login or logout switches screens
		// before the request is sent; logged-out users get no request.
		setView(UserUtil.isLogin(activity));
		if (UserUtil.isLogin(activity)) {
			getMyInfo();
		}
	}

	/**
	 * 获取我的个人信息
	 */
	private void getMyInfo() {
		RequestParams params = new RequestParams();
		HttpClient.get(activity, "http://api.health.example/2.0.5/AppService/service/personCenter", params,
				new HttpClient.HttpClientHandler(activity) {
					@Override
					public void onSuccess(String content) {
						parseData(content);
					}
				});
	}

	private void parseData(String content) {
		// A result code of 0 means failure and only shows the server message. Any other code is
		// treated as success, rendered, and written to the per-person cache. A null parse is
		// ignored.
		PersonCenterResult pcinfo = JsonUtil.jsonObjToJava(content,
				PersonCenterResult.class);
		if (pcinfo != null) {
			if (pcinfo.getResult() == 0) {
				showToast(pcinfo.getMessage());
			} else {
				info = pcinfo;
				setInfo();
				addCache("http://api.health.example/2.0.5/AppService/service/personCenterid"
						+ UserUtil.getPersonId(activity), info);
			}
		}
	}

	private void setInfo() {
		// With no profile from either cache or network, the views keep their layout defaults.
		if (info != null) {
			// 设置用户名
			user_name.setText(info.getNick_name());

			// 设置邮箱
			String emailAddress = info.getEmail();
			if (!StringUtil.isEmpty(emailAddress)) {
				email_address.setText(emailAddress);
			} else {
				email_address.setText("没有绑定邮箱号");
			}
			// 设置用户头像
			String url = info.getPerson_photo();
			// UIUtils.loadImage gets default_head as its fallback drawable for the avatar.
			UIUtils.loadImage(activity, url, avatar, R.drawable.default_head);

			String feel = info.getFeel();
			// Only "smile", "anger" and "sadness" map to their own icons; null or any other value
			// shows the neutral icon.
			if ("smile".equals(feel)) {
				mood.setImageResource(R.drawable.file_happy);
			} else if ("anger".equals(feel)) {
				mood.setImageResource(R.drawable.file_nu);
			} else if ("sadness".equals(feel)) {
				mood.setImageResource(R.drawable.file_dis);
			} else {
				mood.setImageResource(R.drawable.file_n);
			}
		}
	}

	/**
	 * 设置消息数目，num为空则不显示未读消息数目
	 */
	public void setNewsNum(String num) {
		// An empty or null count hides the badge; any other text is shown as is.
		if (StringUtil.isEmpty(num)) {
			newsNum.setVisibility(View.GONE);
		} else {
			newsNum.setVisibility(View.VISIBLE);
			newsNum.setText(num);
		}
	}

	private void plus() {
		try {
			// The market URI is built from this app's package name. If no app can handle it,
			// startActivity throws and the catch shows a toast.
			Uri uri = Uri.parse("market://details?id="
					+ activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("打开应用市场失败");
		}

	}

	private String getVersion() {
		// Returns an empty string if the package lookup fails.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	
	private int getVersionCode() {
		// Returns 0 if the package lookup fails, and that 0 is sent as the current version.
		int version = 0;
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	private void checkUpdate() {
		RequestParams params = new RequestParams();
		// The server compares the sent versionCode. A null parse or a result below 1 counts as up
		// to date; otherwise only the first entry of data is offered. A null or empty list does
		// nothing.
		params.put("versionCode", getVersionCode());
		HttpClient.get(activity, "https://api.health.example/2.0.5/AppService/Service/appVersion", params, new HttpClient.HttpClientHandler(activity) {
			@Override
			public void onSuccess(String content) {
				UpdateInfoResult result = JsonUtil.jsonObjToJava(content, UpdateInfoResult.class);
				if(result==null||result.getResult()<1){
					showToast("已是最新版本");
				}else{
					List<UpdateInfo> list = result.getData();
					if(list!=null&&list.size()>0){
						UpdateInfo updateInfo = list.get(0);
						updateDialog(updateInfo);
					}
				}
			}
		});
	}
	
	private void updateDialog(final UpdateInfo updateInfo){
		UpdateDialog updateDialog = new UpdateDialog(activity, R.style.Dialog, updateInfo, new UpdateDialog.OnUpdateDialogListener() {
			
			@Override
			public void update() {
				// isDownloading is a static flag on DownloadUtil. It blocks a second download from
				// starting while one is in progress, even one started from another instance.
				if(DownloadUtil.isDownloading){
					showToast("文件正在下载中...");
				}else{
					DownloadUtil downloadUtil = new DownloadUtil(activity, updateInfo.getUrl(), "apk");
					downloadUtil.download();
				}
			}
			
			@Override
			public void cancle() {
			}
		});
		updateDialog.show();
	}

	@Background
	void clearCache() {
		// Runs on a background thread; clearOver must be called through its UI-thread wrapper
		// because it touches the progress bar and toasts.
		FileCache fileCache = new FileCache(activity);
		fileCache.clearCache();
		clearOver();
	}

	@UiThread
	void clearOver() {
		// Dismisses the bar created by the clear_cache click.
		progressBar.dismiss();
		showToast("缓存已清除");
	}

	private void updateHeadPopup() {
		// The popup offers gallery, camera or cancel. Each choice dismisses it, and the first two
		// finish in onActivityResult.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.choice_popup, null);
		final PopupWindows popup = new PopupWindows(activity,
				activity.getWindow(), layout, true);
		popup.showPopupBottom();
		layout.findViewById(R.id.gallery).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentGallery = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intentGallery, REQUEST_GALLERY);
						popup.dismiss();
					}
				});
		layout.findViewById(R.id.photos).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intentPhoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The catch covers the case where no camera activity can be started;
							// the popup is dismissed either way.
							startActivityForResult(intentPhoto, REQUEST_PHOTOS);
						} catch (Exception e) {
							showToast("启动相机失败");
						}
						popup.dismiss();
					}
				});
		layout.findViewById(R.id.cancle).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 更换图像
		switch (requestCode) {
		// 相机
		case REQUEST_PHOTOS: {
			// -1 is Activity.RESULT_OK. The camera path also needs a data intent and mounted
			// external storage; otherwise nothing happens.
			if (resultCode == -1 && data != null) {
				String sdState = Environment.getExternalStorageState();
				if (sdState.equals(Environment.MEDIA_MOUNTED)) {
					String name = DateFormat.format("yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					// With no output URI set, the camera returns only a thumbnail Bitmap in the
					// "data" extra, and that is what gets saved.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					FileOutputStream fout = null;
					String sdPath = Environment.getExternalStorageDirectory()
							.getPath();
					String path = sdPath + "/pintu";
					File file = new File(path);
					// mkdirs makes sure the "pintu" folder exists before writing; if it already
					// exists the call returns false and has no effect.
					file.mkdirs();
					String filename = file.getPath() + "/" + name;
					try {
						fout = new FileOutputStream(filename);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// Flush and close run in finally so the stream is released even if
						// compress fails. upload then reads the file back from its path.
						try {
							if (fout != null) {
								fout.flush();
								fout.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					File upFile = new File(filename);
					upload(upFile);
				}
			}
			break;
		}
		// 相册选取
		case REQUEST_GALLERY: {
			if (resultCode == -1 && data != null) {
				Uri selectedImage = data.getData();
				// The gallery returns a content URI; the DATA column is queried to get a file path
				// that upload can read.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				if (cursor == null) {
					showToast("头像上传失败，找不到图片文件");
					break;
				}
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// A missing row or column gives a null path, which is handled the same way as a
				// null cursor: a toast and no upload.
				String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor
						.getString(columnIndex) : null;
				cursor.close();
				if (picturePath == null) {
					showToast("头像上传失败，找不到图片文件");
					break;
				}
				File file = new File(picturePath);
				upload(file);
			}
			break;
		}

		case REQUEST_LOGIN: {
			// The profile refreshes only on RESULT_OK with a logged-in user. The cast assumes the
			// host is a MyCenterActivity, whose own setView is called too.
			if (resultCode == -1 && UserUtil.isLogin(activity)) {
				setView(UserUtil.isLogin(activity));
				loadMyInfo();
				((MyCenterActivity) activity).setView();
			}
			break;
		}

		default:
			break;
		}
	}

	private void upload(final File file) {
		RequestParams params = new RequestParams();
		try {
			// The image is resized by BitmapUtil first, and the result is sent as field
			// "photo1[]". Any exception here shows a toast and returns before a request is made,
			// so no progress bar appears.
			params.put("photo1[]", BitmapUtil.saveImage2((BitmapUtil
					.revitionImageSize(file.getPath()))));
		} catch (Exception e) {
			showToast("头像上传失败，找不到图片文件");
			e.printStackTrace();
			return;
		}
		HttpClient.post(activity, "http://api.health.example/2.0.5/AppService/Service/personPhotoUpload", params,
				new HttpClient.HttpClientHandler(activity) {
					@Override
					public void onStart() {
						// The bar is created in onStart rather than before post, so it exists only
						// once the request has begun; onFinish dismisses it.
						progressBar = new AwaitProgressBar(activity);
						progressBar.show();
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						Result result = JsonUtil.jsonObjToJava(content,
								Result.class);
						if (result != null) {
							// Only result 1 counts as success, and then the avatar is set by
							// reading back the local file rather than the server copy.
							if (result.getResult() == 1) {
								showToast("头像上传成功");
								try {
									Bitmap bitmap = BitmapUtil
											.readBitMap(new FileInputStream(file));
									avatar.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								showToast(result.getMessage());
							}
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the bar from onStart is
						// always closed.
						progressBar.dismiss();
						super.onFinish();
					}
				});
	}

}
