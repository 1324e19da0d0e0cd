/*
 * Shows a month-paged calendar of the user's health records for one module, chosen by the typeId
 * extra with a default of "2". The calendar spans one month back to two months ahead. It fetches a
 * page of up to 20 records, parses each record's add date and highlights those days. The records
 * and their dates are kept as index-aligned lists. Tapping a day that has a record opens that
 * record's screen according to the record's own module type. The list is reloaded from page 1 when
 * a broadcast on the record action arrives or when a launched screen returns RESULT_OK.
 */
package com.solrilix.health.activity.archives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.Record;
import com.solrilix.health.bean.baseinfo.result.RecordResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.squareup.timessquare.NewCalendarPickerView;
import com.squareup.timessquare.indicator.TitlePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

/**
 * 健康档案日历界面
 */
@EActivity(R.layout.activity_record_calendar)
public class RecordCalendarActivity extends BaseActivity {
    public static final String TAG = RecordCalendarActivity_.class.getSimpleName();
    /**
     * Calendar view that is configured through fi, the initializer returned by init, which later
     * receives the highlighted dates.
     */
    private NewCalendarPickerView calendar;
    private NewCalendarPickerView.FluentInitializer fi;
    /**
     * Bounds of the calendar range: lastYear is actually one month back and nextYear two months
     * ahead, despite their names.
     */
    private Calendar lastYear;
    private Calendar nextYear;

    // 日历指示器
    private TitlePageIndicator mIndicator;

    /**
     * Cleared and refilled on each successful load, so it holds one page of records rather than an
     * accumulated list.
     */
    private List<Record> recordList = new ArrayList<Record>();
    private AwaitProgressBar bar;
    /**
     * Page number sent with each request; it is incremented after a successful load and reset to 1
     * before every reload.
     */
    private int pageIndex = 1;
    /**
     * Set to true when a load returns a full page of 20 records, which suggests that more pages
     * exist.
     */
    private boolean hasMoreData;

    /**
     * Broadcast action that triggers a reload of the record list from page 1.
     */
    private static final String ACTION = "com.solrilix.health.record";

    @Extra
    String typeId = "2";

    /**
     * Created and registered at most once, on the first onResume.
     */
    private RecordBroadcastReceiver receiver;

    /**
     * Index-aligned with dates: dates.get(i) is the parsed add date of records.get(i). Both stay
     * null until a non-empty list arrives.
     */
    private List<Record> records;
    private List<Date> dates;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registered.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so this check keeps a second receiver from
        // being registered.
        if (receiver != null) {
            return;
        }
        receiver = new RecordBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);

        // 高优先级
        filter.setPriority(Integer.MAX_VALUE);

        // 注册广播
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化界面
     */
    @AfterViews
    protected void init() {
        // The title is picked from the module typeId, and values outside 1 to 5 keep the default
        // title.
        if (typeId.equals("1")) {
            actionBar.setTitle("基础档案-历史");
        } else if (typeId.equals("2")) {
            actionBar.setTitle("日常档案-历史");
        } else if (typeId.equals("3")) {
            actionBar.setTitle("专业档案-历史");
        } else if (typeId.equals("4")) {
            actionBar.setTitle("就诊档案-历史");
        } else if (typeId.equals("5")) {
            actionBar.setTitle("自测档案-历史");
        }

        // 指定未来日期
        nextYear = Calendar.getInstance();
        // The calendar range is passed to calendar.init below: two months ahead of today.
        nextYear.add(Calendar.MONTH, 2);

        // 指定之前日期
        lastYear = Calendar.getInstance();
        // One month before today.
        lastYear.add(Calendar.MONTH, -1);

        calendar = (NewCalendarPickerView) findViewById(R.id.calendar_view);
        calendar.setOnDateSelectedListener(new NewCalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateUnselected(Date date) {
                // do nothing
            }

            @Override
            public void onDateSelected(Date selectedDate) {
                // 当天
                GregorianCalendar calendarToday = new GregorianCalendar();
                calendarToday.setTime(new Date());
                int yearToday = calendarToday.get(Calendar.YEAR);
                int dayToday = calendarToday.get(Calendar.DAY_OF_YEAR);

                // 选中日期
                GregorianCalendar selectedCalendar = new GregorianCalendar();
                selectedCalendar.setTime(selectedDate);
                int selectedYear = selectedCalendar.get(Calendar.YEAR);
                int selectedDay = selectedCalendar.get(Calendar.DAY_OF_YEAR);

                // A null dates list means no non-empty page has loaded yet, so any tap opens the
                // archive screen.
                if (dates != null) {
                    int size = dates.size();
                    // Days are compared by year and day-of-year, which ignores the time of day,
                    // and the first matching record wins.
                    for (int i = 0; i < size; i++) {
                        Date recordDate = dates.get(i);
                        GregorianCalendar recordCalendar = new GregorianCalendar();
                        recordCalendar.setTime(recordDate);
                        int recordYear = recordCalendar.get(Calendar.YEAR);
                        int recordDay = recordCalendar.get(Calendar.DAY_OF_YEAR);

                        // 如果存在选择日期的健康档案
                        if (recordYear == selectedYear && recordDay == selectedDay) {
                            // The same index i is used because records and dates are aligned.
                            Record record = records.get(i);
                            // This local typeId shadows the field, so routing follows the tapped
                            // record's own module type.
                            String typeId = record.getModel_type_id();

                            Bundle bundle = new Bundle();
                            Intent intent = new Intent();

                            // 基础模块
                            if (typeId.equals("1")) {

                            } else if (typeId.equals("2")) { // 日常模块
                                bundle.putString("recordNo", record.getRecords_no());
                                bundle.putString("typeId", "2");
                                bundle.putString("title", record.getRecords_name());
                                intentTo(ArchiveDetailActivity_.class, bundle);
                            } else if (typeId.equals("3")) { // 专业模块

                            } else if (typeId.equals("4")) { // 就诊模块
                                intent.setClass(RecordCalendarActivity.this, TreatmentRecordAddActivity_.class);
                                bundle.putSerializable("record", record);
                                intent.putExtras(bundle);
                                // Request code 1; a RESULT_OK returned from the treatment screen
                                // triggers a reload in onActivityResult.
                                startActivityForResult(intent, 1);
                            } else if (typeId.equals("5")) { // 自测模块
                                intent.setClass(RecordCalendarActivity.this, TestAnswerActivity_.class);
                                bundle.putSerializable("record", record);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        } else {
                            // Fires only on the last record, with no match found, when the tapped
                            // day is today: with 3 records none of them today, tapping today opens
                            // the archive screen at i == 2, while tapping another empty day does
                            // nothing.
                            if (i == size - 1 && selectedYear == yearToday && selectedDay == dayToday) {
                                intentTo(ArchiveActivity_.class, new Bundle());
                                break;
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(RecordCalendarActivity.this, ArchiveActivity_.class));
                }
            }
        });

        // 下一个月的日期都在范围内，选中今天日期
        fi = calendar.init(lastYear.getTime(), nextYear.getTime());
        // Single-selection mode with today preselected.
        fi.inMode(NewCalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());

        // 日历指示器
        mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
        mIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.None);
        // The indicator follows the calendar's month pages and draws no footer marker.
        mIndicator.setViewPager(calendar);

        // The progress bar must exist before getRecordList, which shows it immediately.
        bar = new AwaitProgressBar(this);

        // 获取健康档案列表
        getRecordList();
    }

    /**
     * 获取健康档案列表
     */
    private void getRecordList() {
        bar.show();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // The page size of 20 matches the full-page check used to set hasMoreData.
        params.add("pageSize", 20 + "");
        params.add("pageNo", pageIndex + "");
        params.add("modelTypeId", typeId);

        HttpClient.get(this, "https://api.health-records.example/2.0.5/AppService/Service/loadMyHealthRecordsByRecordNo", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                RecordResult result = JsonUtil.jsonObjToJava(content, RecordResult.class);
                // Only a result of exactly 1 is accepted; any other code leaves the current data
                // and highlights unchanged.
                if (result != null && result.getResult() == 1) {
                    pageIndex++;

                    recordList.clear();
                    List<Record> list = result.getData();
                    if (list != null) {
                        recordList.addAll(list);
                    }

                    // A page of 20 or more records is taken to mean that more pages may follow.
                    if (list != null && list.size() >= 20) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }

                    // Passes the raw list, which may be null, and setRecordListData itself ignores
                    // null or empty lists.
                    setRecordListData(list);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                bar.dismiss();
            }
        });
    }

    /**
     * 设置健康档案列表数据
     */
    @UiThread
    protected void setRecordListData(List<Record> list) {
        // @UiThread runs this method on the main thread, so the calendar can be updated directly
        // from here.
        Date todayDate = new Date();
        // A null or empty list leaves the earlier records, dates and highlights in place.
        if (list != null && list.size() > 0) {
            GregorianCalendar todayCalendar = new GregorianCalendar();
            todayCalendar.setTime(todayDate);
            int todayYear = todayCalendar.get(Calendar.YEAR);
            int todayDay = todayCalendar.get(Calendar.DAY_OF_YEAR);
            records = list;
            boolean include = false;
            dates = new ArrayList<Date>();
            for (int i = 0; i < list.size(); i++) {
                Record record = list.get(i);
                String record_date = record.getAdd_date();
                Date date = null;
                // Add dates are expected in "yyyy-MM-dd HH:mm:ss" format, and each one is parsed
                // with the default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    date = formatter.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int day = calendar.get(Calendar.DAY_OF_YEAR);

                // include records whether any record falls on today's date.
                if (todayYear == year && todayDay == day) {
                    include = true;
                }

                dates.add(date);
            }

            // When no record falls on today, today is selected again after the highlights are
            // applied.
            if (include) {
                fi.withHighlightedDates(dates);
            } else {
                fi.withHighlightedDates(dates).withSelectedDate(new Date());
            }
        }

        // Dismissed here as well as in the request's onFinish, because this method is posted to
        // the UI thread separately.
        bar.dismiss();
    }


    // 就诊档案修改保存后刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list from page 1, whatever the request code.
        if (resultCode == RESULT_OK) {
            pageIndex = 1;
            getRecordList();
        }
    }

    private class RecordBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast on the record action reloads the list from the first page.
            pageIndex = 1;
            getRecordList();
        }
    }
}
