// Stand-in for PickerView's TimePickerView: a small working replacement, a dialog of Android's DatePicker and TimePicker that keeps the
// pick within the range given and hands the picked Date to the OnTimeSelectListener on submit; for running under Robolectric.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final PickerOptions options;
    /**
     * Unlike PickerView, which puts its picker in a dialog only when isDialog is set, this stub
     * always builds a Dialog and ignores isDialog.
     */
    private final Dialog dialog;
    private final LinearLayout container;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        dialog = new Dialog(context);
        // Holo's pickers are spinners, like PickerView's wheels.
        Context spinners = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        datePicker = new DatePicker(spinners);
        datePicker.setCalendarViewShown(false);
        datePicker.setMinDate(options.startDate.getTimeInMillis());
        datePicker.setMaxDate(options.endDate.getTimeInMillis());
        timePicker = new TimePicker(spinners);
        timePicker.setIs24HourView(true);
        Calendar start = Calendar.getInstance();
        start.setTime(clamp(start.getTime()));
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> changed());
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener((view, hour, minute) -> changed());

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(options.textColorCancel);
        cancel.setOnClickListener(view -> {
            if (options.cancelListener != null) {
                options.cancelListener.onClick(view);
            }
            dialog.dismiss();
        });
        Button submit = new Button(context);
        submit.setText(options.textContentConfirm);
        submit.setTextColor(options.textColorConfirm);
        submit.setOnClickListener(view -> {
            options.timeSelectListener.onTimeSelect(picked(), null);
            dialog.dismiss();
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout pickers = new LinearLayout(context);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(bar);
        container.addView(pickers);
        dialog.setContentView(container);
    }

    /**
     * Always a Dialog here, whatever isDialog was set to.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    /**
     * Always opens the dialog; PickerView shows a non-dialog picker in the activity's own window
     * instead.
     */
    public void show() {
        dialog.show();
    }

    private void changed() {
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(picked());
        }
    }

    // The pickers hold whole minutes; the time is kept within the range on the first and last day too.
    private Date picked() {
        Calendar picked = Calendar.getInstance();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute(), 0);
        picked.set(Calendar.MILLISECOND, 0);
        return clamp(picked.getTime());
    }

    private Date clamp(Date date) {
        long time = Math.min(Math.max(date.getTime(), options.startDate.getTimeInMillis()), options.endDate.getTimeInMillis());
        return new Date(time);
    }
}
