/*
 * Builds a selectable grid of body-discomfort symptoms for the archive form. init() inflates one
 * item per label and tags each item with its label. A click toggles that item's check mark and
 * keeps the list of chosen labels in step, while "暂无" acts as an exclusive choice that clears all
 * the others. getStbs() packs the chosen labels plus the free-text field for saving, and
 * initData() restores them. The save button hands off to the hosting ArchiveActivity.
 */
package com.solrilix.health.activity.archives;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.archive.stbs;
import com.solrilix.health.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 身体不适选择
 * @ClassName: FeelMeanLayout
 */
@EViewGroup(R.layout.activity_feel_mean)
public class FeelMeanLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 症状布局
     */
    @ViewById
    protected FixGridLayout layout_feel_item;

    @SystemService
    LayoutInflater inflater;

    @ViewById
    EditText edit_archives;

    //选中的字符串
    private List<String> stbs_values = new ArrayList<String>();

    /**
     * The labels double as view tags, so findViewWithTag and the saved values depend on these
     * exact strings.
     */
    private String[] items =
            {
                    "头颈肩部不适", "四肢骨骼肌肉不适", "胸部不适", "腹部不适",
                    "背部不适", "腰部不适", "泌尿生殖系统不适", "其它不适", "暂无"
            };

    private ArchiveActivity activity;

    public FeelMeanLayout(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#fafafa"));
        this.setOrientation(LinearLayout.VERTICAL);
        // The cast requires this view to be created with an ArchiveActivity as its context; any
        // other context throws ClassCastException.
        activity = (ArchiveActivity) context;
    }

    @AfterViews
    protected void init() {
        for (String item : items) {
            ViewGroup layout_item = (ViewGroup) inflater.inflate(R.layout.txt_feel_mean_item, null);
            layout_item.setTag("暂无");
            layout_item.setOnClickListener(this);
            TextView mTxtClinic = (TextView) layout_item.findViewById(R.id.txt_feel_item);
            mTxtClinic.setText(item);
            // The tag set last, the label itself, is what onClick and findViewWithTag read.
            layout_item.setTag(item);
            layout_feel_item.addView(layout_item);
        }

    }

    private void clearSelected() {
        int count = layout_feel_item.getChildCount();
        for (int i = 0; i < count; i++) {
            layout_feel_item.getChildAt(i).findViewById(R.id.img_feel_item).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        View imgItem = v.findViewById(R.id.img_feel_item);
        Object tag = v.getTag();
        // Example: with 胸部不适 and 腹部不适 checked, tapping 暂无 empties the list, hides both marks and
        // shows only 暂无's mark. 暂无 itself is never added to the list, so getStbs then returns no
        // values.
        if (tag != null && tag.equals("暂无")) {
            stbs_values.clear();
            clearSelected();
            imgItem.setVisibility(View.VISIBLE);
        } else {
            View child = layout_feel_item.findViewWithTag("暂无");
            if (child != null) {
                //取消“暂无”的选中
                child.findViewById(R.id.img_feel_item).setVisibility(View.GONE);
            }

            // A tap on an unchecked item adds its label and shows the mark; a second tap removes
            // the label and hides the mark, so the list and the marks stay matched.
            if (imgItem.getVisibility() != View.VISIBLE) {
                stbs_values.add(v.getTag().toString());
                imgItem.setVisibility(View.VISIBLE);
            } else {
                stbs_values.remove(v.getTag().toString());
                imgItem.setVisibility(View.GONE);
            }
        }

    }

    @Click(R.id.txt_save)
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.txt_save:
                activity.commitArchive();
                break;
            default:
                break;
        }
    }

    public stbs getStbs() {
        stbs mStbs = new stbs();
        // Labels are added one by one, in the order they were chosen, to the new object's values
        // list.
        for (String str : stbs_values) {
            mStbs.values.add(str);
        }
        mStbs.stbs_other = edit_archives.getText().toString();
        return mStbs;
    }

    public void initData(stbs mStbs) {
        edit_archives.setText(mStbs.stbs_other);
        // From here on this component uses the passed list itself, so later taps add to and remove
        // from mStbs.values directly.
        stbs_values = mStbs.values;
        for (String value : mStbs.values) {
            // Each restored value must match one of the labels for its tag lookup to succeed; the
            // mark is shown without changing the list.
            layout_feel_item.findViewWithTag(value).findViewById(R.id.img_feel_item).setVisibility(View.VISIBLE);
        }
    }

}
