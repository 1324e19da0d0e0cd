/*
 * Posts a question built from two text fields to the service, addressed to the id given in the
 * stewardId argument. send runs ckeckData, which stops at the first empty field with a toast and
 * moves focus to it, and otherwise calls sendAsk. sendAsk posts the title, content and id, then
 * shows the message from the parsed Result.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.widget.EditText;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 提问fragment
 */
@EFragment(R.layout.fragment_ask)
public class AskFragment extends BaseFragment {

    private Activity activity;
    @ViewById(R.id.ask_title)
    EditText askTitle;

    @ViewById(R.id.ask_desc)
    EditText askDesc;

    private String askTitleStr, askDescStr;
    
    @FragmentArg
    String stewardId;

    @AfterViews
    void init() {
        // Kept for sendAsk, which uses it as the context of the request and of its handler.
        activity = getActivity();
    }

    @Click
    void send() {
        ckeckData();
    }

    /**
     * Both texts are copied into fields here, so sendAsk posts them as they were at this check.
     * The title is checked before the description.
     */
    private void ckeckData() {
        askTitleStr = askTitle.getText().toString();
        askDescStr = askDesc.getText().toString();
        if (StringUtil.isEmpty(askTitleStr)) {
            showToast("请输入标题");
            askTitle.requestFocus();
            return;
        } else if (StringUtil.isEmpty(askDescStr)) {
            showToast("请输入内容");
            askDesc.requestFocus();
            return;
        } else {
            sendAsk();
        }
    }

    private void sendAsk() {
        RequestParams params = new RequestParams();
        params.put("title", askTitleStr);
        params.put("content", askDescStr);
        // The fragment argument stewardId is sent under the name constantId.
        params.put("constantId", stewardId);
        HttpClient.post(activity, "http://api.app.example/2.0.5/AppService/Question/addQuestion", params,
                new HttpClient.HttpClientHandler(activity) {

            @Override
            public void onSuccess(String content) {
                // A reply that does not parse to Result shows no toast.
                Result result = JsonUtil.jsonObjToJava(content, Result.class);
                if (result != null) {
                    showToast(result.getMessage());
                    if (result.getResult() > 0) {
                        
                    }
                }
            }

        });
    }
    
}
