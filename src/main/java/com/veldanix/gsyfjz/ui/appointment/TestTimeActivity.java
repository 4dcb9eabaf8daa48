/*
 * Demonstrates CalendarView in single-select mode with a fixed starting month, a preselected day
 * and a short list of allowed days. onCreate finds the views and builds the yyyy-MM-dd parser,
 * then registerListener loads the calendar and wires the left and right labels to page months,
 * refreshing the center label after each page. Tapping a day checks the tapped date against the
 * allowed list.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.ui.message.view.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @类名 : TestTimeActivity.java
 * @描述 : 测试

 *
 */
public class TestTimeActivity extends BasicActivity {

    private CalendarView calendar;
    private TextView calendarLeft;
    private TextView calendarCenter;
    private TextView calendarRight;
    private SimpleDateFormat format;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValues must run before registerListener, because format is created there and the
        // parse calls would otherwise throw a NullPointerException.
        setContentView(R.layout.activity_test_time_layout);
        initViews();
        initValues();
        registerListener();
    }

    /**
     * 获取组件的值
     */
    private void initViews() {
        calendar = (CalendarView) findViewById(R.id.calendar);
        calendar.setSelectMore(false);//设置单选模式下
        calendarLeft= (TextView) findViewById(R.id.calendarLeft);
        calendarCenter= (TextView) findViewById(R.id.calendarCenter);
        calendarRight= (TextView) findViewById(R.id.calendarRight);
    }

    private void initValues() {//日历控件的初始化
        setTitleBar(true, "预约时间", true);
        // SimpleDateFormat parses each string to midnight in the default time zone; the fixed
        // Locale keeps parsing independent of the device language.
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    private void registerListener() {//注册监听事件
        try {
            // A ParseException from any of these strings skips the rest of the block, so later
            // dates and the available list are not set, yet the listeners below are still
            // registered.
            Date marchDate = format.parse("2015-01-01");//设置要在日历上显示的时间
            calendar.setCalendarData(marchDate);//初始化日历数据
            calendar.setSelectedDate(format.parse("2015-12-05"));//设置选中日期
            //设置可用日期
            List<Date> dataList = new ArrayList<Date>();
            dataList.add(format.parse("2015-12-05"));
            dataList.add(format.parse("2015-12-07"));
            dataList.add(format.parse("2015-12-09"));
            dataList.add(format.parse("2015-12-11"));
            dataList.add(format.parse("2015-12-15"));
            calendar.setAvailableDates(dataList);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.getYearAndmonth().split("-");
        calendarCenter.setText(calendar.getYearAndmonth());// 里面的文本控件设置当前年-月
        calendarLeft.setOnClickListener(new View.OnClickListener() {//单击控件向左翻的监听事件
            @Override
            public void onClick(View v) {
                String leftYearAndmonth = calendar.clickLeftMonth();
                leftYearAndmonth.split("-");
                // The label is read back from getYearAndmonth after paging, the same way in both
                // directions.
                calendarCenter.setText(calendar.getYearAndmonth());//里面的文本控件获得当前年-月
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {//单击控件向右翻的监听事件
            @Override
            public void onClick(View v) {
                String rightYearAndmonth = calendar.clickRightMonth();//点击向后时间加一个月，并得到那个日期
                rightYearAndmonth.split("-");
                calendarCenter.setText(calendar.getYearAndmonth());//中间控件显示当前年-月
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {//控件单击事件的监听
                    @Override
                    public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                        // Of the three dates passed in, only downDate, the tapped day, is checked
                        // against the available list.
                        boolean bool = calendar.isTheDayInAvailableList(downDate);//判断日期是否可用
                        if (bool) {
                            calendar.isSelectMore();
                        }
                    }

        });
    }

    /**
     * No ids are handled here, so every click is left to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            default:
                break;
        }
    }
}
