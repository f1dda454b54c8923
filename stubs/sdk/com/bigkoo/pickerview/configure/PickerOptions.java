// Stand-in for PickerView's PickerOptions: what TimePickerBuilder was given, read by TimePickerView; part of a small working
// replacement for running under Robolectric.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public View.OnClickListener cancelListener;
    public Calendar startDate;
    public Calendar endDate;
    public String textContentConfirm = "确定";
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    // Kept only: Android's own pickers have no such columns, visible-item count, spacing, fading or colours.
    public boolean[] type;
    public boolean isDialog;
    public int itemsVisibleCount;
    public float lineSpacingMultiplier;
    public boolean isAlphaGradient;
    public int dividerColor;
    public int textColorOut;
    public int textColorCenter;
}
