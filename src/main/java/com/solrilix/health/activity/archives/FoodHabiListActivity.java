/*
 * Lets the user rate daily intake for seven food groups and returns the choices to the caller.
 * init() turns the passed lunch's saved key/value pairs into one selected index per group, then
 * inflates one row per group. Clicking a row opens a bottom popup with a NumberPicker over that
 * group's amount ranges, and confirming writes the index into a SelectIndex shared with the row.
 * The save button turns every chosen index back into an action holding the group name and range
 * text, then finishes with them in a FoodHabit under "result".
 */
package com.solrilix.health.activity.archives;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.FoodHabit;
import com.solrilix.health.bean.baseinfo.archive.action;
import com.solrilix.health.bean.baseinfo.archive.lunch;
import com.solrilix.health.widget.PopupWindows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 饮食习惯选择
 * @ClassName: FoodHabiListActivity
 */
@EActivity(R.layout.activity_foodhabi)
public class FoodHabiListActivity extends BaseActivity {

    @ViewById
    protected TextView txt_save;

    @ViewById
    protected LinearLayout layout_foodhabi;

    @Extra
    protected int foodhabit;

    @Extra
    lunch lunch;

    List<action> actionValues;

    @SystemService
    protected LayoutInflater inflater;

    /**
     * name and gram are parallel: gram[i] holds the ranges for name[i], and selectValues uses the
     * same positions.
     */
    private String[] name =
            {
                    "谷类及薯类", "奶制品及蛋类", "豆类及坚果",
                    "蔬菜水果类", "畜禽肉类", "油脂类", "食盐"
            };

    /**
     * The salt row has four ranges and the others five, so index bounds come from gram[i].length
     * rather than from a fixed count.
     */
    private String[][] gram =
            {
                    {"50g以下", "50~100g", "100~150g", "150~200g", "200g以上"},
                    {"50g以下", "50~100g", "100~150g", "150~200g", "200g以上"},
                    {"25g以下", "25~50g", "50~75g", "75~100", "100g以上"},
                    {"100g以下", "100~200g", "200~300g", "300~400g", "400g以上"},
                    {"25g以下", "25~50g", "50~75g", "75~100g", "100g以上"},
                    {"5g以下", "5~10g", "10~15g", "15~20g", "20g以上"},
                    {"3g以下（清淡）", "3~6g（适中）", "6~9g（偏咸）", "9g以上（很咸）"},
            };

    //选择好的
    private List<SelectIndex> selectValues = new ArrayList<SelectIndex>();

    @Click(R.id.txt_save)
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.txt_save:
                Intent data = new Intent();

                FoodHabit foodHabit = new FoodHabit();
                // The list is reused rather than replaced; since it starts as lunch.action,
                // clearing it also empties that list.
                if (actionValues == null) {
                    actionValues = new ArrayList<action>();
                } else {
                    actionValues.clear();
                }
                for (int i = 0; i < selectValues.size(); i++) {
                    SelectIndex selectIndex = selectValues.get(i);
                    // Groups never chosen (index -1) are left out. Example: if only 油脂类 was set to
                    // index 2, the result holds one action with key 油脂类 and value 10~15g.
                    if (selectIndex.index != -1) {
                        String item = name[i];
                        action mAction = new action();
                        mAction.key = item;
                        mAction.value = gram[i][selectIndex.index];
                        actionValues.add(mAction);
                    }
                }
                foodHabit.foodHabits = actionValues;
                data.putExtra("result", foodHabit);
                // -1 equals Activity.RESULT_OK.
                setResult(-1, data);
                finish();
                break;
        }

    }

    @AfterViews
    public void init() {
        // 初始值
        actionValues = lunch.action;

        for (int i = 0; i < name.length; i++) {
            int index = -1;
            if (actionValues != null) {
                for (action saved : actionValues) {
                    if (name[i].equals(saved.key)) {
                        // indexOf gives -1 when the saved text matches none of the group's ranges;
                        // if several saved entries share a key, the last one wins.
                        index = Arrays.asList(gram[i]).indexOf(saved.value);
                    }
                }
            }
            // One SelectIndex is added per group in name order, so position i here is group i in
            // the save loop.
            selectValues.add(new SelectIndex(index));
        }

        for (int i = 0; i < name.length; i++) {
            View item = inflater.inflate(R.layout.layout_item_foodhabi, null);
            TextView txtSelectValue = (TextView) item.findViewById(R.id.txt1);
            if (selectValues.get(i).index != -1) {
                txtSelectValue.setText(gram[i][selectValues.get(i).index]);
            }
            // The row listener holds the same SelectIndex stored in selectValues, so a choice
            // confirmed in the popup is seen by the save button without extra bookkeeping.
            item.setOnClickListener(new OnItemClick(i, selectValues.get(i), txtSelectValue));
            TextView mTxt = (TextView) item.findViewById(R.id.txt);
            mTxt.setText(name[i]);
            layout_foodhabi.addView(item);
        }

    }

    private void actionMorePopup(final int position, final SelectIndex selectIndex, final TextView valueView) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_popup_sleep_quality, null);
        final NumberPicker numberPicker = (NumberPicker) linearLayout.findViewById(R.id.numberPicker);
        // Picker values 0 to length-1 map one-to-one onto gram[position], so the picked value is
        // used directly as the range index.
        numberPicker.setDisplayedValues(gram[position]);
        numberPicker.setMaxValue(gram[position].length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setValue(selectIndex.index);
        final TextView txt_close = (TextView) linearLayout.findViewById(R.id.txt_close);
        final TextView txt_comfirm = (TextView) linearLayout.findViewById(R.id.txt_comfirm);
        final PopupWindows popupWindows = new PopupWindows(this, getWindow(), linearLayout, true);
        popupWindows.showPopupBottom();
        final TextView txtSelectValue = (TextView) linearLayout.findViewById(R.id.txt_select_value);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the preview label changes while scrolling; the selection is stored only on
                // confirm.
                txtSelectValue.setText(gram[position][newVal]);
            }
        });
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing leaves selectIndex and the row text unchanged.
                popupWindows.dismiss();
            }
        });
        txt_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectIndexValue = numberPicker.getValue();
                // Updates the shared SelectIndex and the row's value text together.
                selectIndex.index = selectIndexValue;
                valueView.setText(gram[position][selectIndexValue]);
                popupWindows.dismiss();
            }
        });

    }

    private class SelectIndex {
        /**
         * -1 marks a group with no choice.
         */
        public int index = -1;

        public SelectIndex(int index) {
            this.index = index;
        }
    }

    private class OnItemClick implements View.OnClickListener {

        public int position;
        public SelectIndex selectIndex;
        public TextView valueView;

        public OnItemClick(int postion, SelectIndex selectIndex, TextView valueView) {
            this.position = postion;
            this.selectIndex = selectIndex;
            this.valueView = valueView;
        }


        @Override
        public void onClick(View v) {
            actionMorePopup(position, selectIndex, valueView);
        }
    }

}
