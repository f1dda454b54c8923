// Stand-in for PickerView's OnTimeSelectListener: gets the picked time on submit; part of a small working replacement for running
// under Robolectric.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
