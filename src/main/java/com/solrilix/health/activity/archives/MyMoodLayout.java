/*
 * A mood entry panel for the archive screen: four face buttons act as a single-choice group, a
 * text box holds a note, and the save button hands off to the hosting ArchiveActivity's
 * commitArchive. init runs once the views are bound, marks img_file_n as the default choice, and
 * hides layout_daily_block whenever the note has text. initData restores a saved wdxq by clicking
 * the matching face button, which runs click, so the single-selection rule still holds. getWdxq
 * reads the current choice and text back into a new wdxq. The constructor casts its Context to
 * ArchiveActivity, so the panel must be built from that activity.
 */
package com.solrilix.health.activity.archives;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.archive.wdxq;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.activity_my_mood)
public class MyMoodLayout extends LinearLayout
{
    @ViewById
    protected ImageView img_file_n, img_file_nu, img_menu, img_file_dis, img_file_happy;

    @ViewById
    protected LinearLayout layout_daily_block;

    @ViewById
    protected TextView txt_category;

    @ViewById
    protected View txt_save;

    @ViewById
    protected EditText edit_archives;

    /**
     * Host activity, taken from the constructor's cast; saving is delegated to it.
     */
    private ArchiveActivity activity;

    /**
     * The face button that is currently selected. click clears the old one before setting the new
     * one, so at most one face is selected at a time. It is set in init, so it is non-null once
     * the views are bound.
     */
    private View mSelectedImageView;

    protected String recordNo;

    public MyMoodLayout(Context context)
    {
        super(context);
        this.setBackgroundColor(Color.parseColor("#fafafa"));
        setOrientation(VERTICAL);
        // Throws ClassCastException if the context is not an ArchiveActivity.
        activity = (ArchiveActivity) context;

    }

    @AfterViews
    public void init()
    {
        // Starts with img_file_n chosen, so getWdxq has a selected view even if the user never
        // taps a face.
        img_file_n.setSelected(true);
        mSelectedImageView = img_file_n;
        edit_archives.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The block shows only while the note is empty: typing "a" hides it, and clearing
                // back to length 0 shows it again.
                if (s.length() > 0)
                {
                    layout_daily_block.setVisibility(View.GONE);
                }
                else
                {
                    layout_daily_block.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Click({ R.id.img_file_n, R.id.img_file_happy, R.id.img_file_nu, R.id.img_file_dis, R.id.txt_save, R.id.img_menu })
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.img_file_n:
            case R.id.img_file_happy:
            case R.id.img_file_nu:
            case R.id.img_file_dis:
                // Switching from happy to anger deselects happy, then makes anger both
                // mSelectedImageView and selected.
                if (mSelectedImageView != null)
                {
                    mSelectedImageView.setSelected(false);
                }
                mSelectedImageView = v;
                v.setSelected(true);
                break;
            // 保存
            case R.id.txt_save:
                submitMyMood();
                break;
        }
    }

    // 提交心情数据
    private void submitMyMood()
    {
        activity.commitArchive();
    }

    public wdxq getWdxq()
    {
        String archives = edit_archives.getText().toString();

        wdxq wdxq = new wdxq();
        // The stored image name is the selected view's tag, so each face button's tag is what gets
        // saved.
        wdxq.wdxq_img = mSelectedImageView.getTag().toString();
        wdxq.wdxq_txt = archives;
        return wdxq;
    }

    public void initData(wdxq wdxq)
    {
        if (wdxq != null)
        {
            // A name that matches none of the four leaves the current selection unchanged.
            // performClick goes through the listener set in MyMoodLayout_, so click updates the
            // selection.
            if ("smile.png".equals(wdxq.wdxq_img))
            {
                img_file_n.performClick();
            }
            else if ("happy.png".equals(wdxq.wdxq_img))
            {
                img_file_happy.performClick();
            }
            else if ("anger.png".equals(wdxq.wdxq_img))
            {
                img_file_nu.performClick();
            }
            else if ("sadness.png".equals(wdxq.wdxq_img))
            {
                img_file_dis.performClick();
            }

            String txt = wdxq.wdxq_txt;
            // Null or empty text leaves the edit box untouched, so the block stays visible.
            if (!TextUtils.isEmpty(txt))
            {
                edit_archives.setText(txt);
            }
        }
    }
}
