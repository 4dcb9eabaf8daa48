/*
 * Draws one month as a 7-column grid: a weekday header row, then six rows of day cells with day 1
 * under its weekday. The shown month is a Calendar pinned to day 1 and moved by setSelectedDate,
 * clickLeftMonth and clickRightMonth; dateOfCell maps a grid index to a date in that month or
 * null. Days in availableDates are tinted and selectable, matched by yyyy-MM-dd text. The
 * selection is a start and end date, either one day or a range depending on selectMore. Every tap
 * on a real day calls the listener.
 */
package com.veldanix.gsyfjz.ui.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 月历控件：第一行是星期，下面六行是日期。可用日期（setAvailableDates）高亮，
 * 只有可用日期能被选中；点击任意一天都会回调 OnItemClickListener。
 * 月份的切换和显示由外面的控件通过 clickLeftMonth / clickRightMonth / getYearAndmonth 完成。
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		/**
		 * @param selectedStartDate 选中的开始日期
		 * @param selectedEndDate 选中的结束日期（单选时与开始日期相同）
		 * @param downDate 点击的日期
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Row 0 holds the weekday names, leaving six date rows. That is enough for any month: a 31-day
	 * month starting on Saturday ends at cell 36, within 42.
	 */
	private static final int ROWS = 7;

	private static final int COLOR_TEXT = Color.parseColor("#333333");
	private static final int COLOR_WEEK = Color.parseColor("#999999");
	private static final int COLOR_DISABLED = Color.parseColor("#CCCCCC");
	private static final int COLOR_AVAILABLE = Color.parseColor("#D6EAFB");
	private static final int COLOR_SELECTED = Color.parseColor("#3F9BEA");

	/**
	 * Days are compared as formatted text rather than as Date values, so the time of day in
	 * availableDates does not matter.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

	/** 当前显示的月份（该月 1 日） */
	private final Calendar month = Calendar.getInstance();
	/** 参考日期，不能翻到它所在月份之前 */
	private Date calendarData;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private List<Date> availableDates = new ArrayList<Date>();
	private boolean selectMore;
	private OnItemClickListener onItemClickListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		// Trimming and then setting day 1 gives midnight on the first of the current month.
		month.setTime(trim(new Date()));
		month.set(Calendar.DAY_OF_MONTH, 1);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * @param selectMore false 为单选，true 为选择一段日期
	 */
	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	/**
	 * 设置参考日期：月份不能翻到它之前。不改变当前显示的月份。
	 */
	public void setCalendarData(Date date) {
		calendarData = date;
	}

	/**
	 * 选中一天，并显示它所在的月份
	 */
	public void setSelectedDate(Date date) {
		selectedStartDate = trim(date);
		selectedEndDate = selectedStartDate;
		month.setTime(selectedStartDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	/**
	 * 设置可用日期，只有这些日期能被选中
	 */
	public void setAvailableDates(List<Date> dates) {
		// The list is kept by reference; null becomes an empty list so lookups never see null.
		availableDates = dates == null ? new ArrayList<Date>() : dates;
		invalidate();
	}

	/**
	 * 是否为可用日期（只比较年月日）
	 */
	public boolean isTheDayInAvailableList(Date date) {
		if (date == null) {
			return false;
		}
		// Linear scan on every call, and onDraw calls it once per day cell.
		String day = dayFormat.format(date);
		for (Date available : availableDates) {
			if (day.equals(dayFormat.format(available))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return 当前显示的年月，格式 yyyy-MM
	 */
	public String getYearAndmonth() {
		return monthFormat.format(month.getTime());
	}

	/**
	 * 显示上一个月
	 * @return 新的年月，格式 yyyy-MM
	 */
	public String clickLeftMonth() {
		Calendar previous = (Calendar) month.clone();
		previous.add(Calendar.MONTH, -1);
		if (calendarData == null
				|| monthFormat.format(previous.getTime()).compareTo(monthFormat.format(calendarData)) >= 0) {
			month.setTime(previous.getTime());
			invalidate();
		}
		return getYearAndmonth();
	}

	/**
	 * 显示下一个月
	 * @return 新的年月，格式 yyyy-MM
	 */
	public String clickRightMonth() {
		// Moving forward has no upper limit.
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/** 去掉时分秒 */
	private Date trim(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** 当前月份第一天在表格中的列 */
	private int firstColumn() {
		// DAY_OF_WEEK counts from SUNDAY, so Sunday is column 0 and a month starting on Wednesday
		// gives 3.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/** 表格第 cell 格（从 0 起，不含星期行）的日期，不属于当前月份时返回 null */
	private Date dateOfCell(int cell) {
		// With firstColumn 3, cell 3 is day 1, while cell 0 gives -2, which is outside the month
		// and returns null.
		int day = cell - firstColumn() + 1;
		if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	private boolean isSelected(Date date) {
		if (selectedStartDate == null) {
			return false;
		}
		// A null end, meaning a range has been started but not finished, selects only the start
		// day.
		Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
		return !date.before(selectedStartDate) && !date.after(end);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (320 * density) : MeasureSpec.getSize(widthMeasureSpec);
		// Height is six sevenths of the width: width 700 gives 600, so cells are 100 wide and
		// about 86 tall.
		setMeasuredDimension(width, resolveSize(width * 6 / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / (float) ROWS;
		float r = Math.min(cellW, cellH) * 0.4f;
		paint.setTextSize(Math.min(cellH * 0.4f, 16 * density));
		// This offset centers the text vertically on the cell's middle line rather than sitting it
		// on the baseline.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;

		paint.setColor(COLOR_WEEK);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 + textOffset, paint);
		}

		for (int cell = 0; cell < 7 * (ROWS - 1); cell++) {
			Date date = dateOfCell(cell);
			if (date == null) {
				continue;
			}
			float cx = cellW * (cell % 7 + 0.5f);
			float cy = cellH * (cell / 7 + 1.5f);
			boolean available = isTheDayInAvailableList(date);
			int textColor = available ? COLOR_TEXT : COLOR_DISABLED;
			// Selected days are drawn in blue even when not available, for example a day passed to
			// setSelectedDate.
			if (isSelected(date)) {
				paint.setColor(COLOR_SELECTED);
				canvas.drawCircle(cx, cy, r, paint);
				textColor = Color.WHITE;
			} else if (available) {
				paint.setColor(COLOR_AVAILABLE);
				canvas.drawCircle(cx, cy, r, paint);
			}
			paint.setColor(textColor);
			canvas.drawText(String.valueOf(cell - firstColumn() + 1), cx, cy + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Claiming DOWN is needed to receive the later UP; all handling happens on UP.
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		int column = (int) (event.getX() / (getWidth() / 7f));
		// Subtracting one skips the header row; taps on it give -1 and are ignored.
		int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
		if (row < 0 || row >= ROWS - 1 || column < 0 || column > 6) {
			return true;
		}
		Date downDate = dateOfCell(row * 7 + column);
		if (downDate == null) {
			return true;
		}
		if (isTheDayInAvailableList(downDate)) {
			// In range mode with a start but no end, this tap closes the range. Dates are swapped
			// when needed so start never comes after end.
			if (selectMore && selectedStartDate != null && selectedEndDate == null) {
				// 第二次点击作为结束日期
				if (downDate.before(selectedStartDate)) {
					selectedEndDate = selectedStartDate;
					selectedStartDate = downDate;
				} else {
					selectedEndDate = downDate;
				}
			} else {
				selectedStartDate = downDate;
				// Otherwise a new selection starts. Single mode selects one day, while range mode
				// leaves the end open for the next tap.
				selectedEndDate = selectMore ? null : downDate;
			}
			invalidate();
		}
		// The listener fires even for unavailable days, with the selection unchanged, so listeners
		// must check downDate themselves.
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
		return true;
	}
}
