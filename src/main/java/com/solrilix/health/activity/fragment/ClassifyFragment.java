/*
 * Classification list screen. It reads a url from the bundle shared through BaseFragment and shows
 * it in a toast, and its back button removes the fragment through the shared remove callback.
 */
package com.solrilix.health.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 分类列表页面
 */

@EFragment(R.layout.classify_list_fragment)
public class ClassifyFragment extends BaseFragment{

    private String url;
    
    @ViewById(R.id.classify_list)
    ListView classifyList;
    
    @AfterViews
    void init(){
        Bundle bundle = getBundle();
        // The bundle is static, so it holds whatever the last setBundle call stored, or null if
        // none was made.
        if(bundle != null) {
            url = bundle.getString("url");
            showToast(url);
        }
    }
    
    @Click ({R.id.top_bar_left_button})
    void click(View v){
        switch(v.getId()){
            case R.id.top_bar_left_button:
                removeCallBack.removeFragment(this);
                break;
        }
    }
    
}
