/*
 * Creates a new visit record, or shows an existing one passed in as an extra and lets the user
 * unlock it for editing: hospital name, first or follow-up visit, visit date, title, description
 * and up to nine report images. Every image lives in recordFileList as an ImageFile flagged as a
 * network path or a local path, and the grid adapter draws that list plus an add tile while the
 * form is editable. Saving validates the form and checks a stored base-info flag. It then either
 * posts the record JSON at once, or first compresses and uploads the local images on a background
 * thread, swaps them for the returned network paths, and posts the record. Results from the
 * camera, the gallery picker and the base-info screen all return through onActivityResult.
 */
package com.solrilix.health.activity.archives;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.activity.ImageBrowseActivity_;
import com.solrilix.health.activity.ImageFileActivity_;
import com.solrilix.health.bean.baseinfo.ImageFile;
import com.solrilix.health.bean.baseinfo.Record;
import com.solrilix.health.bean.baseinfo.TreatmentRecord;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.bean.baseinfo.result.UploadResult;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.image.BitmapUtil;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.NoScrollGridView;
import com.solrilix.health.widget.PopupWindows;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 就诊档案添加、编辑页
 */
@EActivity(R.layout.activity_treatment_record_add)
public class TreatmentRecordAddActivity extends BaseActivity {

	/**
	 * Request codes for the three screens started for a result; onActivityResult switches on them
	 * to tell the replies apart.
	 */
	private static final int REQUEST_BASE_INFO = 0;
	private static final int REQUEST_PHOTOS = 1;// 执行拍照
	private static final int REQUEST_GALLERY = 2;// 打开相册

	/**
	 * year, month and day start at today's date and seed the date picker; onDateChanged overwrites
	 * them, so the picker reopens on the last date scrolled to. Month is zero-based, as in
	 * Calendar.
	 */
	private Calendar calendar = Calendar.getInstance();
	int year = calendar.get(Calendar.YEAR);
	int month = calendar.get(Calendar.MONTH);
	int day = calendar.get(Calendar.DAY_OF_MONTH);

	/**
	 * Output file for the camera capture; it is set just before the camera starts and read back
	 * when REQUEST_PHOTOS returns.
	 */
	private File mFile;
	@ViewById(R.id.treatment_record_pic)
	NoScrollGridView picsGridView;
	private PicGridAdapter picGridAdapter;
	/**
	 * Compressed temporary copies made for one upload; the upload's onFinish deletes each of them.
	 */
	private List<File> upPicFile;
	@ViewById(R.id.upload_pic)
	LinearLayout uploadPic;// 上传拍照

	@ViewById(R.id.title)
	EditText title;
	@ViewById(R.id.hospital_name)
	EditText name;
	@ViewById(R.id.see_type)
	RadioGroup seeType;// 初复查

	@ViewById(R.id.see_time)
	TextView seeTime;
	@ViewById(R.id.desc_content)
	EditText descContent;// 描述
	@ViewById(R.id.desc_hint)
	TextView descHint;// 描述提示
	private String titleStr;
	private String descStr;

	@ViewById(R.id.time)
	TextView time;

	@ViewById(R.id.save)
	Button save;

	/**
	 * Image paths returned by the upload service after a successful upload.
	 */
	private List<String> imageUrl;// 存放由Service传过来的图片网络路径的集合

	/**
	 * Single list behind the image grid, the save and the upload; it mixes network entries
	 * (already on the server) and local entries (still on the device).
	 */
	private List<ImageFile> recordFileList = new ArrayList<ImageFile>();

	/**
	 * The one menu item: "history" when adding a record, "edit" when viewing one.
	 */
	private MenuItem menuItem;// 历史/编辑

	/**
	 * True while the form can be changed; the adapter reads it to decide whether to show the add
	 * tile and allow long-press delete.
	 */
	private boolean recordEnabled = true;

	/**
	 * Rebuilt on each valid save click and read again by uploadRecord, which can run only after
	 * the asynchronous image upload.
	 */
	private TreatmentRecord treatmentrecord;// 就诊档案对象

	/**
	 * Existing record passed in by the caller; null means a new record. When set, its record
	 * number is sent so the save updates that record.
	 */
	@Extra
	Record record = null;

	private AwaitProgressBar progressBar;

	private SharedPreferences sp;

	/**
	 * Read from preferences with a default of true, so a missing key never blocks saving.
	 */
	private boolean hasBaseInfo = true;// 是否填写基础信息

	@AfterViews
	void init() {
		progressBar = new AwaitProgressBar(this);
		sp = getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE);
		hasBaseInfo = sp.getBoolean("hasBaseInfo", true);
		// Viewing an existing record fills the form and locks it; a new record has no creation
		// time, so that label is hidden.
		if (record != null) {
			actionBar.setTitle("查看或修改就诊档案");
			parseRecord(record);
		} else {
			time.setVisibility(View.GONE);
			actionBar.setTitle("添加就诊档案");
		}
		// Shows the description placeholder only while the text is empty.
		descContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					descHint.setVisibility(View.GONE);
				} else {
					descHint.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 重写手机的返回键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the grid is in delete mode, Back only leaves delete mode and is consumed;
		// otherwise it behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && picGridAdapter != null
				&& picGridAdapter.getShowDel()) {// 重写手机的返回键功能
			picGridAdapter.setShowDel(false);
			picGridAdapter.notifyDataSetChanged();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 解析档案内容
	 * 
	 * @param record
	 */
	private void parseRecord(Record record) {
		// Parses the record's JSON content; if parsing yields null, only a toast is shown and the
		// form stays empty and editable.
		TreatmentRecord treatmentRecord = JsonUtil.jsonObjToJava(record.getContent(),
				TreatmentRecord.class);
		if (treatmentRecord != null) {
			// 医院名字
			name.setText(treatmentRecord.getHospital_name());
			// 初复查
			setSeeType(treatmentRecord.getHospital_type());
			// 就诊时间
			seeTime.setText(treatmentRecord.getSeeing_time());
			// 标题
			title.setText(treatmentRecord.getTitle());
			// 描述
			descContent.setText(treatmentRecord.getDescription());
			// 创建时间
			time.setText(DateUtil.friendly_time(record.getRecord_date()));

			// Images already stored with the record are added as network entries, so they are not
			// uploaded again.
			List<String> list = treatmentRecord.getImg_report();
			if (list != null) {
				addRecordFile(list, true);
			}
			// Locks the form for viewing; this also creates the grid adapter through
			// setPicGridAdapter.
			setRecordEnabled(false);
		} else {
			showToast("档案获取失败，请重试!");
		}
	}

	/**
	 * Each radio child is toggled one by one because setEnabled on the group does not reach its
	 * children. The save button shows only while editing, and the grid is refreshed so the add
	 * tile appears or disappears.
	 */
	private void setRecordEnabled(boolean enabled) {
		this.recordEnabled = enabled;
		name.setEnabled(enabled);
		for (int i = 0; i < seeType.getChildCount(); i++) {
			seeType.getChildAt(i).setEnabled(enabled);
		}
		seeType.setEnabled(enabled);
		seeTime.setEnabled(enabled);
		title.setEnabled(enabled);
		descContent.setEnabled(enabled);
		uploadPic.setEnabled(enabled);

		if (enabled) {
			save.setVisibility(View.VISIBLE);
		} else {
			save.setVisibility(View.GONE);
		}
		setPicGridAdapter();
	}

	@Click({ R.id.save, R.id.see_time, R.id.upload_pic })
	void click(View v) {
		switch (v.getId()) {
		case R.id.save:
			// 标题、描述、图片不能都为空
			titleStr = title.getText().toString();
			descStr = descContent.getText().toString();
			treatmentrecord = new TreatmentRecord();

			treatmentrecord.setTitle(titleStr);
			treatmentrecord.setDescription(descStr);
			treatmentrecord.setHospital_name(name.getText().toString());
			treatmentrecord.setHospital_type(getSeeType());
			treatmentrecord.setSeeing_time(seeTime.getText().toString());
			treatmentrecord.setImageFileList(recordFileList);

			// Checks run in order and only the first failure is reported: the record's isEmpty
			// check, then a title over 30 characters, then a description over 500 characters.
			if (treatmentrecord.isEmpty()) {
				showToast("标题、描述、图片不能都为空");
			} else if (titleStr.length() > 30) {
				title.requestFocus();
				showToast("标题需在30字以内");
			} else if (descStr.length() > 500) {
				descContent.requestFocus();
				showToast("描述不能超过500字");
			} else {
				saveRecord();
			}
			break;
		case R.id.see_time:// 日期选择对话框
			choiceDateDialog();
			break;
		case R.id.upload_pic:// 上传图片
			UIUtils.hideInputMethod(this, v);
			// Caps the list at nine images, counting network and local entries together.
			if (recordFileList.size() >= 9) {
				showToast("最多只能上传9张图片");
			} else {
				picPopup();
			}
			break;
		default:
			break;
		}
	}

	private void saveRecord() {
		// If base info is missing, the user is prompted instead of saving. Otherwise the progress
		// dialog opens and the images are uploaded first only when there are local entries.
		if (!hasBaseInfo) {
			hint();
		} else {
			progressBar.setProgressText("档案保存中...");
			progressBar.show();
			/* 先判断有没有本地上传的图片，如果有则先上传图片 */
			if (getRecordUri(false).size() == 0) {
				uploadRecord();
			} else {
				addImageFile();
			}
		}
	}

	/**
	 * Confirm opens the base-info screen with haveToSave set and waits for REQUEST_BASE_INFO; Exit
	 * closes this screen and discards the unsaved form.
	 */
	private void hint() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				TreatmentRecordAddActivity.this);
		builder.setMessage("基础信息没有填写完整，不能保存档案，是否填写基础信息");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						// 选择上传时直接带到基础信息页面由用户填写信息
						Intent intent = new Intent(
								TreatmentRecordAddActivity.this,
								RecordBaseInfoActivity_.class);
						// 将是否保存数据传至填写信息页
						Bundle bundle = new Bundle();
						bundle.putBoolean("haveToSave", true);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_BASE_INFO);
					}
				});
		builder.setNegativeButton("退出",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	/***
	 * 选择图片来源（相册、拍照）的弹窗
	 */
	private void picPopup() {
		// Bottom popup that offers gallery, camera or cancel.
		LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
				R.layout.choice_popup, null);

		final PopupWindows popup = new PopupWindows(this, getWindow(), linear,
				true);
		popup.showPopupBottom();

		// 相册
		linear.findViewById(R.id.gallery).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker gets the current local paths plus a limit of nine and the
						// number of network images already held. For example, three network images
						// send hasCount 3, leaving six picks.
						List<String> list = getRecordUri(true);
						// 打开我的图片选择器
						Intent intent = new Intent(
								TreatmentRecordAddActivity.this,
								ImageFileActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("imagePath",
								(ArrayList<String>) getRecordUri(false));
						bundle.putInt("allCount", 9);
						bundle.putInt("hasCount", list.size());
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_GALLERY);
						popup.dismiss();
					}

				});

		// 拍照
		linear.findViewById(R.id.photos).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// 打开相机
							Intent intentPhoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes into mFile. If starting the camera throws, a toast
							// is shown instead; the popup closes either way.
							mFile = StringUtil.getOutputMediaFileUri("jpg");
							intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(mFile));
							startActivityForResult(intentPhoto, REQUEST_PHOTOS);
						} catch (Exception e) {
							showToast("启动相机失败");
						}
						popup.dismiss();
					}
				});

		// 取消
		linear.findViewById(R.id.cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// When the base-info screen returns RESULT_CANCELED, the flag is set to true and the save
		// is retried at once.
		case REQUEST_BASE_INFO:// 填写基础信息
			if (resultCode == Activity.RESULT_CANCELED) {
				hasBaseInfo = true;
				saveRecord();
			}
			break;
		case REQUEST_PHOTOS:// 拍照返回
			// A successful capture adds the single photo path as a local entry and redraws the
			// grid.
			if (resultCode == Activity.RESULT_OK) {
				List<String> imagePath = new ArrayList<String>();
				imagePath.add(mFile.getPath());
				addRecordFile(imagePath, false);
				setPicGridAdapter();
			}
			break;
		case REQUEST_GALLERY:// 本地图库
			// The gallery returns its whole selection, which can include paths already held;
			// addRecordFile skips those duplicates.
			if (resultCode == Activity.RESULT_OK && data != null) {
				List<String> imagePath = data
						.getStringArrayListExtra("image_path");
				addRecordFile(imagePath, false);
				setPicGridAdapter();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将图片路径加入recordFileList中（已存在的不重复添加）
	 * 
	 * @param list
	 * @param isNetFile
	 */
	private void addRecordFile(List<String> list, boolean isNetFile) {
		// Compares each new path with every existing uri and adds only unseen paths, keeping
		// order. The isNetFile flag marks the whole batch.
		for (int i = 0; i < list.size(); i++) {
			boolean add = true;
			String path = list.get(i);
			for (int j = 0; j < recordFileList.size(); j++) {
				String uri = recordFileList.get(j).getUri();
				if (path.equals(uri)) {
					add = false;
					break;
				}
			}
			if (add) {
				ImageFile recordFile = new ImageFile();
				recordFile.setUri(path);
				recordFile.setNetFile(isNetFile);
				recordFileList.add(recordFile);
			}
		}
	}

	/**
	 * 移除本地档案
	 */
	private void removeLocal() {
		// Walks backward so each removal does not shift the indices still to be visited.
		for (int i = recordFileList.size() - 1; i >= 0; i--) {
			ImageFile recordFile = recordFileList.get(i);
			if (recordFile.isNetFile() == false) {
				recordFileList.remove(i);
			}
		}
	}

	/**
	 * Returns the uris whose network flag equals the argument, in list order; false gives the
	 * local paths still to upload.
	 */
	private List<String> getRecordUri(boolean isNetFile) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < recordFileList.size(); i++) {
			ImageFile recordFile = recordFileList.get(i);
			if (isNetFile == recordFile.isNetFile()) {
				list.add(recordFile.getUri());
			}
		}
		return list;
	}

	/**
	 * Creates the adapter on first use and otherwise just refreshes it. The large upload button
	 * shows only when the grid has no cells; INVISIBLE keeps its layout space.
	 */
	private void setPicGridAdapter() {
		if (picGridAdapter == null) {
			picGridAdapter = new PicGridAdapter();
			picsGridView.setAdapter(picGridAdapter);
		} else {
			picGridAdapter.notifyDataSetChanged();
		}

		if (picGridAdapter.isEmpty()) {
			uploadPic.setVisibility(View.VISIBLE);
		} else {
			uploadPic.setVisibility(View.INVISIBLE);
		}
	}

	/****
	 * 图片上传
	 */
	@Background
	void addImageFile() {
		// Runs off the UI thread. Each local image is resized and saved to a file and attached as
		// photo1[], photo2[] and so on, beside fileCount. Two local images give fileCount "2",
		// photo1[] and photo2[].
		RequestParams params = new RequestParams();
		/* 添加本地图片 */
		List<String> list = getRecordUri(false);
		upPicFile = new ArrayList<File>();
		/* 将图片转化为文件 */
		params.put("fileCount", "" + list.size());// 图片的个数
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				try {
					String path = list.get(i);
					File file = BitmapUtil.saveImage2(BitmapUtil
							.revitionImageSize(path));
					params.put("photo" + (i + 1) + "[]", file);
					upPicFile.add(file);
				} catch (Exception e) {
					e.printStackTrace();
					uploadPicFailed();
					return;
				}
			}
		}
		// Hands the filled parameters back to the UI thread, which starts the post.
		uploadPic(params);
	}

	@UiThread
	void uploadPicFailed() {
		progressBar.dismiss();
		showToast("图片上传失败");
	}

	@UiThread
	void uploadPic(RequestParams params) {
		// A result above zero with a non-empty path list counts as success; any other reply shows
		// an upload-failed toast. onFinish closes the progress dialog and deletes the temporary
		// files.
		HttpClient.post(TreatmentRecordAddActivity.this,
				"https://api.health-app.example/2.0.5/AppService/Service/uploadFile",
				params, new HttpClient.HttpClientHandler(TreatmentRecordAddActivity.this) {
					@Override
					public void onSuccess(String content) {
						UploadResult result = JsonUtil.jsonObjToJava(content,
								UploadResult.class);
						if (result != null && result.getResult() > 0) {
							imageUrl = result.getData();
							if (imageUrl != null && imageUrl.size() != 0) {
								// Local entries are removed before the returned paths are added as
								// network entries, so the record saved next refers only to server
								// paths.
								removeLocal();
								addRecordFile(imageUrl, true);
								uploadRecord();
							} else {
								progressBar.dismiss();
								showToast("图片上传失败");
							}
						} else {
							showToast("图片上传失败");
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						progressBar.dismiss();
						for (File file : upPicFile) {
							file.delete();
						}
						super.onFinish();
					}
				});
	}

	/**
	 * 将以下内容上传到服务器并保存
	 */
	private void uploadRecord() {
		// Collects the network uris into img_report; when there are none, the field is left unset
		// on the freshly built record.
		List<String> uriList = new ArrayList<String>();
		for (ImageFile imageFile : recordFileList) {
			if (imageFile.isNetFile()) {
				uriList.add(imageFile.getUri());
			}
		}
		if (uriList != null && uriList.size() != 0) {
			treatmentrecord.setImg_report(uriList);
		}
		String recordJson = JsonUtil.javaToJson(treatmentrecord,
				TreatmentRecord.class);

		RequestParams params = new RequestParams();
		params.add("recordName", titleStr);
		params.add("content", recordJson);
		// Type id 4 marks a visit record; the history screen is filtered with the same id.
		params.add("modelTypeId", "4");// 档案类型：4：就诊档案
		
		if (record != null) {
			params.add("recordNo", record.getRecords_no());
		}
		
		HttpClient.post(TreatmentRecordAddActivity.this,
				"https://api.health-app.example/2.0.5/AppService/Service/saveHealthRecord",
				params, new HttpClient.HttpClientHandler(
						TreatmentRecordAddActivity.this) {
					@Override
					public void onSuccess(String content) {
						Result result = JsonUtil.jsonObjToJava(content,
								Result.class);
						// On success the screen closes with RESULT_OK. A reply that parses but
						// reports failure shows the server's message and keeps the form open.
						if (result != null && result.getResult() > 0) {
							showToast("档案保存成功");
							progressBar.dismiss();
							setResult(Activity.RESULT_OK);
							finish();
						} else if (result != null) {
							showToast(result.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						progressBar.dismiss();
						super.onFinish();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Shows the first menu item, titled by mode.
		menuItem = menu.getItem(0).setVisible(true)
				.setTitle(record == null ? "历史" : "编辑");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.more:
			// With no record, opens the history calendar for type 4. With a record, unlocks the
			// form and disables the item so editing cannot be entered twice.
			if (record == null) {
				Bundle bundle = new Bundle();
				bundle.putString("typeId", "4");// 4：就诊档案
				intentTo(RecordCalendarActivity_.class, bundle);
			} else {
				menuItem.setEnabled(false);
				setRecordEnabled(true);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 就诊日期选择对话框
	 */
	private void choiceDateDialog() {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(
				R.layout.choice_date_dialog, null);
		dialog.setContentView(linear);

		DatePicker datePicker = (DatePicker) linear
				.findViewById(R.id.choice_date);
		Button cancle = (Button) linear.findViewById(R.id.cancle);
		Button ok = (Button) linear.findViewById(R.id.ok);
		// The picker starts from the stored fields, and its listener writes every change back, so
		// scrolling and then pressing cancel still moves the next starting date.
		datePicker.init(year, month, day, new OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				TreatmentRecordAddActivity.this.year = year;
				TreatmentRecordAddActivity.this.month = monthOfYear;
				TreatmentRecordAddActivity.this.day = dayOfMonth;
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// month 从 0 开始计数
				String birthdayStr = year + "-" + (month + 1) + "-" + day;
				seeTime.setText(birthdayStr);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 医院类型
	 */
	private String getSeeType() {
		// Returns the label of the checked radio button. With nothing checked, the id is -1, the
		// lookup finds no view, and an empty string is returned.
		RadioButton radioButton = (RadioButton) findViewById(seeType
				.getCheckedRadioButtonId());
		if (radioButton != null) {
			return radioButton.getText().toString();
		} else {
			return "";
		}
	}

	/**
	 * The saved value is a button label, so these two strings must match the labels for a load
	 * after a save to reselect the button; any other value leaves nothing checked.
	 */
	private void setSeeType(String type) {
		if (type != null) {
			if (type.equals("初诊")) {
				((RadioButton) findViewById(R.id.see_frist)).setChecked(true);
			} else if (type.equals("复诊")) {
				((RadioButton) findViewById(R.id.see_return)).setChecked(true);
			}
		}
	}

	/**
	 * Caches a grid cell's image and delete views in the view's tag.
	 */
	private final static class ViewHolder {

		private ImageView imageView, delete;
	}

	/**
	 * showDel switches the grid into delete mode, which shows a delete badge on each image.
	 */
	private class PicGridAdapter extends BaseAdapter {

		private boolean showDel = false;

		@Override
		public int getCount() {
			// Gives 0 when there are no images, so the grid is empty and the large upload button
			// shows instead; otherwise the size plus one add tile while editing. Three images give
			// 4 cells when editable and 3 when locked.
			int count = 0;
			if (recordFileList != null && recordFileList.size() != 0) {
				count = recordFileList.size();
				if (recordEnabled) {
					count += 1;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// The add tile has no backing item and returns null.
			return position < recordFileList.size() ? recordFileList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new cell when there is none to recycle or it has no holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.image_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < recordFileList.size()) {
				ImageFile recordFile = recordFileList.get(position);
				UIUtils.loadListItemImage(TreatmentRecordAddActivity.this,
						recordFile.isNetFile() ? recordFile.getUri() : "file://"
								+ recordFile.getUri(), holder.imageView,
						picsGridView, R.drawable.loading_img);
				holder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// A tap while in delete mode only leaves that mode; otherwise it opens the
						// image browser on the whole list at this position.
						if (showDel) {
							showDel = false;
							notifyDataSetChanged();
						} else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("imageList",
									(Serializable) recordFileList);
							bundle.putInt("select", position);
							intentTo(ImageBrowseActivity_.class, bundle);
						}
						return;
					}
				});
				holder.imageView
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// A long press enters delete mode only when the form is editable;
								// returning false lets a locked form ignore it.
								if (recordEnabled) {
									showDel = true;
									setPicGridAdapter();
									return true;
								} else {
									return false;
								}
							}
						});
				// Cells are recycled, so the badge is hidden first and shown again only in delete
				// mode.
				holder.delete.setVisibility(View.GONE);
				if (showDel) {
					holder.delete.setVisibility(View.VISIBLE);
					holder.delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removes by the position bound to this cell; the full refresh that
							// follows rebinds every position. Delete mode ends once the grid has
							// no cells left.
							recordFileList.remove(position);
							if (getCount() == 0) {
								showDel = false;
							}
							setPicGridAdapter();
						}
					});
				}
			} else {
				// The last position is the add tile; it applies the same nine-image cap as the
				// upload button.
				holder.imageView.setImageResource(R.drawable.file_add_seletor);
				holder.delete.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (recordFileList.size() >= 9) {
							showToast("最多只能上传9张图片");
						} else {
							picPopup();
						}
					}
				});
			}
			return convertView;
		}

		public void setShowDel(boolean showDel) {
			this.showDel = showDel;
		}

		public boolean getShowDel() {
			return showDel;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a still-open progress dialog before the activity is destroyed.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

}
