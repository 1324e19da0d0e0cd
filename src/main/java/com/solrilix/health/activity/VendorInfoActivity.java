/*
 * Displays a static vendor-information layout with no added behaviour.
 */
package com.solrilix.health.activity;

import com.solrilix.health.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_vendor_info)
public class VendorInfoActivity extends BaseActivity {
}
