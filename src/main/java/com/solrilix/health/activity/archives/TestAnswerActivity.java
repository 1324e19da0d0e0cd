/*
 * Runs a health self-test, or shows a stored result. With a Record extra it shows the saved result
 * text and offers a retake, which loads the topic's questions. Otherwise it loads the questions of
 * the TestTopic extra right away. The questions are shown one at a time through
 * TestSubjectViewUtil, and each answer comes back through onAnswered into a "|"-joined string.
 * After the last answer that string is posted, the returned message is shown, and a share menu
 * item appears whose popup sends the result text to social share targets. Shared state is the
 * question list, the current index, the total and the answer builder.
 */
package com.solrilix.health.activity.archives;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrilix.health.R;
import com.solrilix.health.activity.AskActivity_;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.activity.util.TestSubjectViewUtil;
import com.solrilix.health.bean.baseinfo.Record;
import com.solrilix.health.bean.baseinfo.TestHistory;
import com.solrilix.health.bean.baseinfo.TestSubject;
import com.solrilix.health.bean.baseinfo.TestTopic;
import com.solrilix.health.bean.baseinfo.result.TestResult;
import com.solrilix.health.bean.baseinfo.result.TestSubjectResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.ShareUtil;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.PopupWindows;
import com.loopj.android.http.RequestParams;
import com.todddavies.components.progressbar.ProgressWheel;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Switches between two screens: the quiz (progress wheel and question container) and the result
 * (text and action buttons).
 */
@EActivity(R.layout.activity_test_answer)
public class TestAnswerActivity extends BaseActivity implements TestSubjectViewUtil.OnAnsweredListener {
    /**
     * View ID
     */
    @ViewById(R.id.test_progressbar)
    ProgressWheel  progressBar;
    @ViewById(R.id.test_subject_view)
    LinearLayout   testSubjectView;
    @ViewById(R.id.test_result_view)
    TextView       testResultView;
    @ViewById(R.id.test_result_action)
    LinearLayout   testResultActionView;
    /**
     * 测试题目 ID
     */
    private String topicId;

    /**
     * 自测题目数据
     */
    private List<TestSubject>     testSubjectList;
    /**
     * 问题显示下标
     */
    private int                   subjectIndex;
    /**
     * 结果项目
     */
    private MenuItem              menuItem;
    /**
     * 问题显示数量
     */
    private int                   totle;
    /**
     * construct sb 结果字符串构建器
     */
    private StringBuilder         sb;
    /**
     * 异步任务提示加载框
     */
    private AwaitProgressBar      awaitProgressBar;
    /**
     * Intent Parm: 测试题目
     */
    @Extra
    TestTopic                     testTopic;
    /**
     * Intent Parm: 测试结果页面状态下 返回曾经的测试记录
     */
    @Extra
    Record                        record;
    /**
     * 显示/操作测试题目的View 工具
     */
    private TestSubjectViewUtil   subjectViewUtil;
    /**
     * 题目名称
     */
    private String                topicName;

    @AfterViews
    void init() {
        awaitProgressBar = new AwaitProgressBar(this);
        subjectViewUtil = new TestSubjectViewUtil(this, this);
        // Record mode: parses the stored JSON into a TestHistory and shows only its result text
        // and actions, with no network call until retake is pressed.
        if (record != null) {
            actionBar.setTitle(record.getModel_type_name());
            String content = record.getContent();
            final TestHistory history = JsonUtil.jsonObjToJava(content, TestHistory.class);
            progressBar.setVisibility(View.GONE);
            testSubjectView.setVisibility(View.GONE);
            testResultView.setText(history.getTest_result_msg());
            testResultActionView.setVisibility(View.VISIBLE);
            testResultActionView.findViewById(R.id.test_result_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retake reads the topic id from the history, since in this mode there is
                    // no TestTopic extra.
                    topicId = history.getModel_type_id();
                    getTestTopicDetails();
                }
            });
        } else {
            // Fresh-test mode needs the testTopic extra; without it, or without record, this line
            // throws NullPointerException.
            topicId = testTopic.getExam_type_id();
            topicName = testTopic.getExam_type_name();
            actionBar.setTitle(topicName);
            getTestTopicDetails();
        }
    }

    /**
     * 自测题目获取
     */
    private void getTestTopicDetails() {
        // The wait dialog is dismissed in onFinish, so it closes on success and on failure alike.
        awaitProgressBar.setProgressText("自测题目获取中...");
        awaitProgressBar.show();
        RequestParams params = new RequestParams();
        params.add("examTypeId", topicId);
        HttpClient.get(this, "https://api.healthapp.example/2.0.5/AppService/Service/loadAllExamSubjectList", params,
                        new HttpClient.HttpClientHandler(this) {

                            @Override
                            public void onSuccess(String content) {
                                // parseData builds the quiz only for a positive result code;
                                // otherwise the dialog just closes and the screen stays as it was.
                                parseData(content);
                            }

                            @Override
                            public void onFinish() {
                                awaitProgressBar.dismiss();
                                super.onFinish();
                            }

                        });
    }

    /**
     * 数据转换
     * 
     * @param content
     */
    private void parseData(String content) {
        TestSubjectResult result = JsonUtil.jsonObjToJava(content, TestSubjectResult.class);
        // addSubject(0) below expects at least one question, since it calls get(0) and divides by
        // the total.
        if (result != null && result.getResult() > 0) {
            setTestView();
            // Resetting the builder and the index before the first question makes a reloaded test
            // start with no earlier answers left in it.
            sb = new StringBuilder(); // 初始化结果字符串
            testSubjectList = result.getData();
            subjectIndex = 0;
            totle = testSubjectList.size();
            addSubject(subjectIndex);
        }
    }

    /**
     * 更新原有题目View或添加新的题目View
     * 
     * @param index
     */
    private void addSubject(int index) {
        // The wheel shows progress up to and including the current question, and the label is
        // 1-based, e.g. "3/5" at index 2.
        progressBar.setProgress(getProgress(index, totle));
        progressBar.setText((index + 1) + "/" + totle);
        // Only one question view is shown at a time; the previous one is removed before the next
        // is added.
        testSubjectView.removeAllViews();
        testSubjectView.addView(subjectViewUtil.getTestSubjectView(testSubjectList.get(index), index, totle));
    }

    /**
     * 异步获取结果
     */
    private void getResult() {
        awaitProgressBar.setProgressText("获取测试结果...");
        awaitProgressBar.show();
        // The quiz views are hidden before the request, so a failed request leaves only the error
        // text shown below.
        progressBar.setVisibility(View.GONE);
        testSubjectView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.add("examTypeId", topicId);
        // The content is the joined answer string built in onAnswered, e.g. "a|b|c" for three
        // questions.
        params.add("content", sb.toString());
        HttpClient.post(this, "https://api.healthapp.example/2.0.5/AppService/Service/saveExamPersonTestHistoryModel", params,
                        new HttpClient.HttpClientHandler(this) {

                            @Override
                            public void onSuccess(String content) {
                                TestResult result = JsonUtil.jsonObjToJava(content, TestResult.class);
                                // On success the result screen is set up first, then its text is
                                // filled.
                                if (result != null && result.getResult() > 0) {
                                    setTestResultView();
                                    setTestResult(result);
                                } else {
                                    testResultView.setVisibility(View.VISIBLE);
                                    testResultView.setText("获取结果失败");
                                }
                            }

                            @Override
                            public void onFinish() {
                                awaitProgressBar.dismiss();
                                super.onFinish();
                            }

                        });
    }

    /**
     * 设置自测结果View 显示
     * 
     * @param result
     */
    private void setTestResult(TestResult result) {
        testResultView.setText(result.getTest_result_msg());
    }

    /**
     * 自测结果View 显示
     */
    private void setTestResultView() {
        testResultView.setVisibility(View.VISIBLE);
        testResultActionView.setVisibility(View.VISIBLE);
        // Assumes the options menu was already created, so menuItem is set.
        menuItem.setVisible(true);
        // The consult button opens the ask screen without any extras.
        testResultActionView.findViewById(R.id.test_result_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentTo(AskActivity_.class, null);
            }
        });
        testResultActionView.findViewById(R.id.test_result_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake after a finished test reuses the loaded question list, without fetching
                // it again, and only resets the index and the answers.
                subjectIndex = 0;
                sb = new StringBuilder();
                setTestView();
                addSubject(subjectIndex);
            }
        });
    }

    /**
     * 切换到测试题目View 显示
     */
    private void setTestView() {
        progressBar.setVisibility(View.VISIBLE);
        testSubjectView.setVisibility(View.VISIBLE);
        testResultView.setVisibility(View.GONE);
        testResultActionView.setVisibility(View.GONE);
        // The share item is hidden again while a test is in progress, so only a shown result can
        // be shared.
        if (menuItem != null && menuItem.isVisible()) {
            menuItem.setVisible(false);
        }
    }

    /**
     * 获取问题progress值
     * 
     * @param now
     * @param totle
     * @return
     */
    private int getProgress(int now, int totle) {
        // Maps progress onto 0..360 with integer division, e.g. now 2 of totle 5 gives 3*360/5 =
        // 216, and the last question gives exactly 360.
        int result = (((now + 1) * 360) / totle);
        return result;
    }

    @Override
    public void onAnswered(String answerStr) {
        // The last answer is appended without a trailing separator before submitting; earlier
        // answers get "|" and advance the index before the next question is shown.
        if (subjectIndex + 1 == totle) { // 问题选择结束，开始处理提交结果
            sb.append(answerStr);
            getResult();
        } else {
            sb.append(answerStr + "|");
            addSubject(++subjectIndex); // 添加新的问题
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Takes the first item of the menu built by the base class, hides it and titles it for
        // sharing until a result is shown.
        menuItem = menu.getItem(0).setVisible(false).setTitle("分享");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.more:
                // Opens the share popup; the base handling still runs afterwards.
                actionMorePopup();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 顶部操作更多弹出框
     */
    private void actionMorePopup() {
        LinearLayout layout_popmenu_topic_details =
                        (LinearLayout) getLayoutInflater().inflate(R.layout.topic_details_action_more, null);
        final TextView sina_weibo = (TextView) layout_popmenu_topic_details.findViewById(R.id.sina_weibo);
        final TextView weixin_friends = (TextView) layout_popmenu_topic_details.findViewById(R.id.weixin_friends);
        final TextView weixin_friend = (TextView) layout_popmenu_topic_details.findViewById(R.id.weixin_friend);
        final TextView qq_zone = (TextView) layout_popmenu_topic_details.findViewById(R.id.qq_zone);
        final TextView report = (TextView) layout_popmenu_topic_details.findViewById(R.id.report);
        // The report entry of the shared popup layout is hidden on this screen.
        report.setVisibility(View.GONE);
        final TextView cancel = (TextView) layout_popmenu_topic_details.findViewById(R.id.cancel);
        final PopupWindows popup =
                        new PopupWindows(this, TestAnswerActivity.this.getWindow(), layout_popmenu_topic_details, true);
        popup.showPopupBottom();
        // One listener handles every share target and cancel, dismissing the popup after any
        // choice.
        ActionMorePopupClickListener actionMorePopupClickListener = new ActionMorePopupClickListener(popup);
        sina_weibo.setOnClickListener(actionMorePopupClickListener);
        weixin_friends.setOnClickListener(actionMorePopupClickListener);
        weixin_friend.setOnClickListener(actionMorePopupClickListener);
        qq_zone.setOnClickListener(actionMorePopupClickListener);
        cancel.setOnClickListener(actionMorePopupClickListener);
    }

    private class ActionMorePopupClickListener implements View.OnClickListener {

        private PopupWindows popup;

        public ActionMorePopupClickListener(PopupWindows popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            // Each share sends the trimmed text currently in the result view, so it shares
            // whatever result is on screen.
            ShareUtil shareUtil = new ShareUtil(TestAnswerActivity.this);
            switch (v.getId()) {
                case R.id.sina_weibo:
                    shareUtil.shareSina("我刚刚在示例平台进行了健康自测，测试结果为:" + testResultView.getText().toString().trim(), null,
                                    "http://www.healthapp.example/UserTest/index.html");
                    break;
                case R.id.weixin_friends:
                    shareUtil.shareWeiXinFriend("示例平台健康自测", testResultView.getText().toString().trim(), null,
                                    "http://www.healthapp.example/UserTest/index.html");
                    break;
                case R.id.weixin_friend:
                    shareUtil.shareWeiXin("示例平台健康自测", testResultView.getText().toString().trim(), null,
                                    "http://www.healthapp.example/UserTest/index.html");
                    break;
                case R.id.qq_zone:
                    shareUtil.shareQQ("示例平台健康自测", testResultView.getText().toString().trim(), null,
                                    "http://www.healthapp.example/UserTest/index.html");
                    break;
                default:
                    break;
            }
            // Runs for cancel and for every share target alike, so the popup closes whichever
            // button is tapped.
            popup.dismiss();
        }
    }
}
