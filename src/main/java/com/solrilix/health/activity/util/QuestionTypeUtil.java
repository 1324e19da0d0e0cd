/*
 * Shows a centered dialog that lists question types as expandable groups with children, and
 * reports the child the user picks. The constructor builds the view, sizes the window to 80% of
 * the screen, and starts loading data: a cached copy is shown first when one exists, then a
 * network request replaces the list and refreshes the cache. Both paths feed the shared
 * questionTypeList field, which the inner adapter reads on every call. setQuestionTypeAdapter
 * either installs the adapter once or asks it to redraw. Picking a child notifies the listener, if
 * one is set, and closes the dialog.
 */
package com.solrilix.health.activity.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.QuestionType;
import com.solrilix.health.bean.baseinfo.QuestionTypeChild;
import com.solrilix.health.bean.baseinfo.result.QuestionTypeResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;

import java.util.List;

public class QuestionTypeUtil extends Dialog{
	private ExpandableListView mQuestionTypeList;
	private Context mContext;
	private List<QuestionType> questionTypeList;
	private LayoutInflater mInflater;
	private QuestionTypeAdapter adapter;
	private OnQuestionTypeChoiceListener onTypeChoiceListener;
	
	public void setOnTypeChoiceListener(OnQuestionTypeChoiceListener onTypeChoiceListener) {
		this.onTypeChoiceListener = onTypeChoiceListener;
	}

	/**
	 * The context must be an Activity, because it is cast to one to reach the window manager; a
	 * plain application context fails at that cast.
	 */
	public QuestionTypeUtil(Context context){
		super(context,R.style.Dialog);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		LinearLayout questionTypeLayout = (LinearLayout)mInflater.inflate(R.layout.question_type_list, null);
		mQuestionTypeList = (ExpandableListView)questionTypeLayout.findViewById(R.id.question_type_list);
		setContentView(questionTypeLayout);
		// Must be set before getQuestionType runs at the end of this constructor, which reads the
		// cache through it.
		fileCache = new FileCache(context);
		//获取对话框当前的参数值
	     Window dialogWindow = getWindow();
	     WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	     
	     WindowManager wm =((Activity)mContext).getWindowManager();

	     
	     DisplayMetrics dm = new DisplayMetrics();
	     wm.getDefaultDisplay().getMetrics(dm);
	     
	     dialogWindow.setGravity(Gravity.CENTER);
	     // For example, a 1080 by 1920 pixel display gives an 864 by 1536 dialog; the int cast
	     // drops any fraction.
	     lp.width = (int) (dm.widthPixels*0.8); // 宽度
	     lp.height = (int) (dm.heightPixels*0.8);
	     dialogWindow.setAttributes(lp);
	     
	     questionTypeLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					QuestionTypeUtil.this.dismiss();
				}
	    	 });
	     // Called last so the list view and the cache exist before any data is loaded.
	     getQuestionType();
	}

	private FileCache fileCache;
	/**
	 * The cache is keyed by the request URL. Non-empty cached text fills the list at once, so the
	 * dialog is not blank while the request runs, and the request is sent either way.
	 */
	private void getQuestionType(){
		String question_type_url = "http://api.service.example/2.0.5/AppService/Question/getQuestionType";
		String questionTypeStr = fileCache.getCache(question_type_url);
		if(!StringUtil.isEmpty(questionTypeStr)){
			questionTypeList = JsonUtil.jsonArrayToJava(questionTypeStr, new TypeToken<List<QuestionType>>(){}.getType());
			setQuestionTypeAdapter();
		}
		HttpClient.get(mContext, question_type_url, null, new HttpClient.HttpClientHandler(mContext){
			@Override
			public void onSuccess(String content) {
				// When parsing yields null, the previous list and the cache stay as they were, but
				// the adapter is still refreshed.
				QuestionTypeResult result = JsonUtil.jsonObjToJava(content, QuestionTypeResult.class);
				if(result!=null){
					questionTypeList = result.getData();
					fileCache.addFileCache("http://api.service.example/2.0.5/AppService/Question/getQuestionType", content);
				}
				setQuestionTypeAdapter();
			}
        });
	}
	
	private void setQuestionTypeAdapter(){
		// The adapter and child click listener are attached only on the first call; later calls,
		// such as the network reply after a cache hit, just redraw.
		if(adapter==null){
			adapter = new QuestionTypeAdapter();
			mQuestionTypeList.setAdapter(adapter);
			mQuestionTypeList.setOnChildClickListener(questionTypeClickListener);
		}
		else adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returning false leaves the click unmarked as handled; the dialog is already dismissed by
	 * then.
	 */
	private ExpandableListView.OnChildClickListener  questionTypeClickListener = new ExpandableListView.OnChildClickListener(){
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			QuestionTypeChild questionTypeChild = (QuestionTypeChild)adapter.getChild(groupPosition,childPosition);
			if(onTypeChoiceListener!=null){
				onTypeChoiceListener.onTypeChoice(questionTypeChild);
			}
			QuestionTypeUtil.this.dismiss();
			return false;
		}
	};
	
	private class QuestionTypeAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			// Reports zero groups until data has loaded, so the empty list draws before data
			// arrives.
			return questionTypeList!=null?questionTypeList.size():0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return questionTypeList.get(groupPosition).get_child().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return questionTypeList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return questionTypeList.get(groupPosition).get_child().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are the positions themselves, so a child id is unique only within its group.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView==null){
				// Group and child rows share one layout whose root is a TextView, so a recycled
				// view of either kind passes the cast below.
				convertView = (TextView)mInflater.inflate(R.layout.question_type_item, null);
			}
			((TextView)convertView).setText(questionTypeList.get(groupPosition).getClass_name());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = (TextView)mInflater.inflate(R.layout.question_type_item, null);
			}
			((TextView)convertView).setText(questionTypeList.get(groupPosition).get_child().get(childPosition).getQuestion_type_name());
			return convertView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Implemented by callers to receive the chosen child; the child click listener calls it just
	 * before closing the dialog.
	 */
	public interface OnQuestionTypeChoiceListener{
		public void onTypeChoice(QuestionTypeChild questionTypeChild);
	}
}
