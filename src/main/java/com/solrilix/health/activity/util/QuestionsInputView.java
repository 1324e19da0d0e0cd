/*
 * Provides a chat-style input bar that switches between typed text and hold-to-record voice, with
 * an extra panel for picking gallery images or taking a photo. Views and the inflater are injected
 * by annotation, and init runs after they are bound to attach the text watcher and the voice touch
 * listener. Every annotated button goes to click, which switches modes and panels through
 * voiceInput, textInput and addPicViewShow, keyed on the isTextInput flag and the panel's
 * visibility. Results leave the view either through OnQuestionsInputListener or through
 * startActivityForResult on the host Activity, which must handle REQUEST_GALLERY and REQUEST_PHOTO
 * and can read photoFile.
 */
package com.solrilix.health.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrilix.health.R;
import com.solrilix.health.activity.ImageFileActivity_;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.questions_input_view)
public class QuestionsInputView extends RelativeLayout {
	@ViewById(R.id.add_pic_view)
	protected LinearLayout addPicView;
	@SystemService
	protected LayoutInflater inflater;
	@ViewById(R.id.input_more)
	protected ImageButton inputMore;
	@ViewById(R.id.text_send)
	protected TextView textSendView;
	@ViewById(R.id.text_input_view)
	protected EditText textInputView;
	@ViewById(R.id.voice_input_view)
	protected TextView voiceInputView;
	@ViewById(R.id.voice_bt)
	protected ImageButton voiceBtView;
	@ViewById(R.id.text_bt)
	protected ImageButton textBtView;
	private Activity mActivity;
	/**
	 * True while the text field is shown; only voiceInput and textInput change it.
	 */
	private boolean isTextInput = true;
	/**
	 * Set each time the camera starts, so the host can find the captured image when the
	 * REQUEST_PHOTO result returns.
	 */
	public  File photoFile;
	private RecordUtil recordUtil;
	private OnQuestionsInputListener onQuestionsInputListener;
	/**
	 * Request codes for startActivityForResult; the host activity receives these results, not this
	 * view.
	 */
	public final static int REQUEST_GALLERY = 1;
	public final static int REQUEST_PHOTO= 2;
	
	public QuestionsInputView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuestionsInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionsInputView(Context context) {
		super(context);
	}

	public void setOnQuestionsInputSend(OnQuestionsInputListener onQuestionsInputSend) {
		this.onQuestionsInputListener = onQuestionsInputSend;
	}

	
	@AfterViews
	protected void init(){
		Context context = getContext();
		// The view must sit in an Activity, since activity launches and the input method calls go
		// through it.
		mActivity = (Activity)context;
		recordUtil = RecordUtil.getRecordUtil(context);
		textInputView.addTextChangedListener(inputTextWatcher);
		voiceInputView.setOnTouchListener(voiceInputOnTouchListener);
	}
	
	@Click({R.id.photos_view,R.id.input_more,R.id.text_send,R.id.text_bt,R.id.text_input_view,R.id.voice_bt,R.id.gallery_view})
	protected void click(View view) {
		switch (view.getId()) {
		// Both toggle buttons share one branch, so the current mode, not which button was tapped,
		// decides the direction of the switch.
		case R.id.voice_bt:
		case R.id.text_bt:
			if(isTextInput) voiceInput();
			else{
				textInput();
				textInputView.requestFocus();
				UIUtils.showInputMethod(mActivity, textInputView);
			}
			break;
		case R.id.text_input_view:
			// Tapping the field restores the text input type, which addPicViewShow sets to zero to
			// keep the keyboard away while the picture panel is open.
			textInputView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
			if(addPicView.getVisibility()!=View.GONE){
				addPicView.setVisibility(View.GONE);
				if(isTextInput){
					// Closing the panel by tapping the field clears any text and brings the
					// keyboard back.
					textInputView.setText("");
					UIUtils.showInputMethod(mActivity, textInputView);
				}
			}
			break;
		case R.id.input_more:
			addPicViewShow();
			break;
		case R.id.text_send:
			// Without a listener the typed text is kept rather than cleared.
			if(onQuestionsInputListener!=null){
				onQuestionsInputListener.onTextSend(textInputView.getText().toString());
				textInputView.setText("");
			}
			break;
		case R.id.gallery_view:
			startGallery();
			break;
		case R.id.photos_view:
			startPhotos();
			break;
		default:
			break;
		}
	}
	
	private void voiceInput(){
		isTextInput = false;
		textInputView.setVisibility(View.GONE);
		voiceInputView.setVisibility(View.VISIBLE);
		addPicView.setVisibility(View.GONE);
		voiceBtView.setVisibility(View.GONE);
		textBtView.setVisibility(View.VISIBLE);
		UIUtils.hideInputMethod(mActivity, textInputView);
	}
	private void textInput(){
		isTextInput = true;
		textInputView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		textInputView.setVisibility(View.VISIBLE);
		voiceInputView.setVisibility(View.GONE);
		voiceBtView.setVisibility(View.VISIBLE);
		textBtView.setVisibility(View.GONE);
	}
	
	/**
	 * Toggles the picture panel: closing it in text mode restores typing and the keyboard, while
	 * opening it forces text mode, zeroes the input type and hides the keyboard so the keyboard
	 * does not cover the panel.
	 */
	public void addPicViewShow(){
		if(addPicView.getVisibility()!=View.GONE){
			addPicView.setVisibility(View.GONE);
			if(isTextInput){
				textInputView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
				textInputView.setText("");
				UIUtils.showInputMethod(mActivity, textInputView);
			}
		} else {
			addPicView.setVisibility(View.VISIBLE);
			textInput();
			// Set after textInput, because textInput restores the text input type.
			textInputView.setInputType(0);
			UIUtils.hideInputMethod(mActivity, textInputView);
		}
	}
	
	private void startPhotos(){
		try {
			Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo file is chosen before the intent is sent, and any exception here,
			// including having no camera app, shows a toast instead of crashing.
			photoFile = StringUtil.getOutputMediaFileUri("jpg");
			intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			mActivity.startActivityForResult(intentPhoto, REQUEST_PHOTO);
		} catch (Exception e) {
			Toast.makeText(mActivity, "启动相机失败", Toast.LENGTH_SHORT).show();
		}
	}

	private List<String> imagePath = new ArrayList<String>();
	
	private void startGallery(){
		Intent intent = new Intent(mActivity,ImageFileActivity_.class);
		Bundle extras = new Bundle();
		// The cast holds because the field is created as an ArrayList; the list travels as the
		// already selected paths.
		extras.putStringArrayList("imagePath", (ArrayList<String>) imagePath);
		// Caps the selection at nine images.
		extras.putInt("allCount", 9);
		intent.putExtras(extras);
		mActivity.startActivityForResult(intent, REQUEST_GALLERY);
	}
	
	public interface OnQuestionsInputListener{
		public void onTextSend(String text);
		public void onVoiceInputStart();
		public void onVoiceInputStop();
		public void onVoiceSend(String path, int length);
	}
	
	public  EditText getTextInputView() {
		return textInputView;
	}
	
	public File getPhotoFile() {
		return photoFile;
	}

	public boolean isPicViewShow(){
		return addPicView.getVisibility()==View.VISIBLE;
	}

	private TextWatcher inputTextWatcher = new TextWatcher(){

		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Send replaces the more button once any text is present, and the two swap back when
			// the field empties.
			if(s.length()>0){
				textSendView.setVisibility(View.VISIBLE);
				inputMore.setVisibility(View.GONE);
			} else {
				textSendView.setVisibility(View.GONE);
				inputMore.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private OnTouchListener voiceInputOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press starts recording; a release stops it and hands over the file path and the
			// length from stopRecord; a cancelled gesture stops recording without sending.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordUtil.startRecord();
				if(onQuestionsInputListener!=null) onQuestionsInputListener.onVoiceInputStart();
				break;
			case MotionEvent.ACTION_UP:
				int lenght = recordUtil.stopRecord();
				if(onQuestionsInputListener!=null) onQuestionsInputListener.onVoiceInputStop();
				String path = recordUtil.getFilePath();
				if(onQuestionsInputListener!=null) onQuestionsInputListener.onVoiceSend(path, lenght);
				break;
			case MotionEvent.ACTION_CANCEL:
				recordUtil.stopRecord();
				if(onQuestionsInputListener!=null) onQuestionsInputListener.onVoiceInputStop();
				break;
			default:
				break;
			}
			// Returning false leaves the touch event unconsumed.
			return false;
		}
	};
	
	/**
	 * Works only after init has run, since recordUtil is null until then.
	 */
	public void setRecorderVolumeListener(RecordUtil.RecorderVolumeListener volumeListener) {
		recordUtil.setRecorderVolumeListener(volumeListener);
	}
}
