package com.solrilix.health.activity;

/**
 * 使用Fragment的activity的基类：与BaseActivity相同
 */
public class BaseFragmentActivity extends BaseActivity {
}
