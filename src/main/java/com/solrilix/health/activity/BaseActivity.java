package com.solrilix.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solrilix.health.R;
import com.solrilix.health.base.SolriLixApplication;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;

/**
 * 所有activity的基类（SherlockFragmentActivity，用Fragment的页面也可以继承）
 */
public class BaseActivity extends SherlockFragmentActivity {

	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 须在设置内容之前请求，子类用setSupportProgressBarIndeterminateVisibility显示进度
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		SolriLixApplication.pushActivity(this);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SolriLixApplication.popActivity(this);
	}

	/** 菜单第0项为R.id.more，默认隐藏，子类设置标题、图标并显示 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem more = menu.add(Menu.NONE, R.id.more, 0, "更多");
		more.setVisible(false);
		more.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** * 提示方法 */
	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** 以url为key读取缓存 */
	protected String recoverCache(final String url) {
		return new FileCache(this).getCache(url);
	}

	/** 在新线程中序列化并写入缓存，空JSON不写 */
	protected void addCache(final String url, final Object object) {
		new Thread() {
			@Override
			public void run() {
				@SuppressWarnings("unchecked")
				String content = JsonUtil.javaToJson(object, object.getClass());
				if (!StringUtil.isEmpty(content))
					new FileCache(BaseActivity.this).addFileCache(url, content);
			}
		}.start();
	}

	/** Activity跳转，bundle可为null */
	protected <T> void intentTo(Class<T> intentClass, Bundle bundle) {
		Intent intent = new Intent(this, intentClass);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
	}
}
