/*
 * Wraps a bottom-anchored dialog with five NumberPicker wheels and one Calendar holding the
 * selection. show parses the starting text, then updatePickers clamps it into the begin..end
 * window and sets each wheel's range and value. Every wheel change goes through onValueChange,
 * which rebuilds the selection from all wheels and calls updatePickers again. The confirm button
 * hands the selection's millis to the callback and closes the dialog. Each wheel's index in
 * mPickers matches its field's index in FIELDS.
 */
package com.zalremex.app.views.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.zalremex.app.R;

import java.util.Calendar;

/**
 * 日期/时间选择框：年、月、日（setCanShowPreciseTime(true) 时再加时、分）滚轮，可选范围为起止时间之间，
 * 点击确定回调 Callback.onTimeSelected(时间戳)。
 */
public class CustomDatePicker implements NumberPicker.OnValueChangeListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    /**
     * Ordered from largest unit to smallest; updatePickers depends on this order to decide when a
     * wheel is bounded by the begin or end time.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Callback mCallback;
    private final Dialog mPickerDialog;
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final Calendar mBeginTime = Calendar.getInstance();
    private final Calendar mEndTime = Calendar.getInstance();
    private final Calendar mSelectedTime = Calendar.getInstance();
    /**
     * Also chooses the parse pattern in show, so it must match the text passed there.
     */
    private boolean mCanShowPreciseTime = true;
    private boolean mScrollLoop = true;

    /**
     * @param beginDateStr 最早可选时间，"yyyy-MM-dd HH:mm"
     * @param endDateStr   最晚可选时间，"yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        mCallback = callback;
        mPickerDialog = new Dialog(context);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.view_date_picker, null);
        mPickerDialog.setContentView(view);
        Window window = mPickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] ids = {R.id.np_year, R.id.np_month, R.id.np_day, R.id.np_hour, R.id.np_minute};
        for (int i = 0; i < ids.length; i++) {
            mPickers[i] = (NumberPicker) view.findViewById(ids[i]);
            // Values are chosen by scrolling only, no keyboard input.
            mPickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mPickers[i].setOnValueChangedListener(this);
        }
        view.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
                mPickerDialog.dismiss();
            }
        });
        // Text that cannot be parsed becomes 0 here, so that bound falls at the epoch.
        setmBeginAndEndTime(DateFormatUtils.str2Long(beginDateStr, true), DateFormatUtils.str2Long(endDateStr, true));
    }

    public void setmBeginAndEndTime(long beginTimestamp, long endTimestamp) {
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime.setTimeInMillis(endTimestamp);
    }

    /**
     * 显示并选中给定时间（"yyyy-MM-dd"，带时分时 "yyyy-MM-dd HH:mm"），超出范围时取最近的边界。
     */
    public void show(String dateStr) {
        // With precise time on, a date-only string fails to parse and yields 0, which
        // updatePickers then raises to the begin time.
        mSelectedTime.setTimeInMillis(DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime));
        updatePickers();
        mPickerDialog.show();
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        // Hidden wheels still feed onValueChange, so their last values stay in the selection.
        mPickers[3].setVisibility(visibility);
        mPickers[4].setVisibility(visibility);
    }

    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mPickerDialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is kept within the chosen month (31 -> 30 in April, 28/29 in February).
        int day = mPickers[2].getValue();
        // Day 1 is set first so that reading April's length cannot roll 31 April into May; the old
        // day is then clamped, so 31 becomes 30.
        mSelectedTime.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, 1, mPickers[3].getValue(), mPickers[4].getValue());
        mSelectedTime.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updatePickers();
    }

    /**
     * Clamps the selection into begin..end, then sets each wheel's range: a field is bounded by the
     * begin (end) time only while all larger fields equal those of the begin (end) time.
     */
    private void updatePickers() {
        // A selection outside the range snaps to the exact begin or end instant, including its
        // hour and minute.
        long time = Math.max(mBeginTime.getTimeInMillis(), Math.min(mEndTime.getTimeInMillis(), mSelectedTime.getTimeInMillis()));
        mSelectedTime.setTimeInMillis(time);
        boolean atBegin = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            // Months are shown 1..12.
            int offset = field == Calendar.MONTH ? 1 : 0;
            int value = mSelectedTime.get(field);
            // Example: with begin 2020-03-15 10:00, end 2025-06-20 18:30 and selection 2020-05-02,
            // the year wheel spans 2020..2025, the month wheel 3..12 because the year matches
            // begin, and the day wheel 1..31 because May differs from March.
            mPickers[i].setMinValue((atBegin ? mBeginTime.get(field) : mSelectedTime.getActualMinimum(field)) + offset);
            mPickers[i].setMaxValue((atEnd ? mEndTime.get(field) : mSelectedTime.getActualMaximum(field)) + offset);
            mPickers[i].setValue(value + offset);
            mPickers[i].setWrapSelectorWheel(mScrollLoop);
            // Once a field differs from begin (or end), every smaller field gets its full calendar
            // range on that side.
            atBegin &= value == mBeginTime.get(field);
            atEnd &= value == mEndTime.get(field);
        }
    }
}
