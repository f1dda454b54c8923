// Stand-in for PickerView's OnTimeSelectChangeListener: gets the time each time the pickers change; part of a small working replacement
// for running under Robolectric.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
