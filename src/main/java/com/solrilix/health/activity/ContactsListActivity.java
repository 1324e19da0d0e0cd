package com.solrilix.health.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 手机通讯录：姓名和号码，点击拨号
 */
@EActivity(R.layout.activity_contacts_list)
public class ContactsListActivity extends BaseActivity {

	@ViewById
	ListView contacts_list;

	private Cursor cursor;

	@AfterViews
	void init() {
		actionBar.setTitle("通讯录");
		if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			showToast("没有读取通讯录的权限");
			return;
		}
		cursor = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER},
				null, null, Phone.DISPLAY_NAME);
		contacts_list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
	}

	@ItemClick(R.id.contacts_list)
	void dial(Cursor c) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + c.getString(2))));
	}

	@Override
	protected void onDestroy() {
		if (cursor != null)
			cursor.close();
		super.onDestroy();
	}
}
