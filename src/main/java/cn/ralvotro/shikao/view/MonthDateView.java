/*
 * Draws one month in a seven-by-six grid, Sunday first, and keeps only the selected year, month
 * and day as state. onDraw and onTouchEvent both place a day at cell firstColumn() + day - 1, so
 * drawing and hit testing agree. A month change clamps the day, updates the caption TextView if
 * one is set, and redraws. A tap is resolved on release, from where the finger went down.
 */
package cn.ralvotro.shikao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历: the days of one month in weeks from Sunday. A tap on a day selects it and tells the
 * DateClick; onLeftClick and onRightClick go to the month before and after. The selected month is
 * 1-based.
 */
public class MonthDateView extends View {

    public interface DateClick {
        void onClickOnDate();
    }

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    private TextView tvDate;
    private DateClick dateClick;
    private float downX;
    private float downY;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mSelYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added here and subtracted again wherever a
        // Calendar is set.
        mSelMonth = calendar.get(Calendar.MONTH) + 1;
        mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setTextView(TextView tvDate) {
        this.tvDate = tvDate;
        showDateText();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public void onLeftClick() {
        // From month 1 this steps to month 12 of the year before; otherwise only the month drops
        // by one.
        setMonth(mSelMonth == 1 ? mSelYear - 1 : mSelYear, mSelMonth == 1 ? 12 : mSelMonth - 1);
    }

    public void onRightClick() {
        setMonth(mSelMonth == 12 ? mSelYear + 1 : mSelYear, mSelMonth == 12 ? 1 : mSelMonth + 1);
    }

    private void setMonth(int year, int month) {
        mSelYear = year;
        mSelMonth = month;
        // Keeps the day inside the new month, e.g. day 31 moving to a 30-day month becomes 30.
        mSelDay = Math.min(mSelDay, daysInMonth());
        showDateText();
        invalidate();
    }

    private void showDateText() {
        if (tvDate != null) {
            tvDate.setText(mSelYear + "年" + mSelMonth + "月");
        }
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mSelYear, mSelMonth - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Column of the month's first day, 0 for Sunday. */
    private int firstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mSelYear, mSelMonth - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 makes Sunday column 0 and Saturday column
        // 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height asks for six sevenths of the width, e.g. 700 wide asks for 600, and
        // resolveSize lets the parent's height spec cap or override it.
        setMeasuredDimension(width, resolveSize(width * ROWS / COLUMNS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            // With the first day in column 3, day 10 is cell 12: row 1, column 5.
            int cell = first + day - 1;
            float x = (cell % COLUMNS + 0.5f) * cellWidth;
            float y = (cell / COLUMNS + 0.5f) * cellHeight;
            if (day == mSelDay) {
                paint.setColor(0xFFFF8C00);
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.4f, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(0xFF333333);
            }
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the digits are centred on y.
            canvas.drawText(String.valueOf(day), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = (int) (downX / (getWidth() / (float) COLUMNS));
            int row = (int) (downY / (getHeight() / (float) ROWS));
            // Inverse of onDraw's cell formula: with first column 3, a tap in row 1, column 5
            // gives 7 + 5 - 3 + 1 = 10; blank cells fall outside 1 to daysInMonth and are ignored.
            int day = row * COLUMNS + column - firstColumn() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                mSelDay = day;
                invalidate();
                if (dateClick != null) {
                    dateClick.onClickOnDate();
                }
            }
            performClick();
        }
        // Returning true for every event keeps the view receiving the ACTION_UP that completes a
        // tap.
        return true;
    }
}
