/*
 * Converts sizes between dp and pixels using the display density from a context's resources. It
 * also reads the width and height of the default display in pixels.
 */
package com.rennenex.diduapp.activity.login.onekeylogin;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class AppUtils {

    /**
     * dp转px
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context,final float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. If reading the density throws, for example on a null
        // context, the dp value is returned truncated, as if the density were 1.
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int)(dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int)dpValue;
        }
    }

    /**
     * px转dp
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dp(Context context,float pxValue ) {
        // The same rounding applies in the other direction: 28 px at density 2.75 gives 10.18 +
        // 0.5 = 10.68, which becomes 10. On an exception the pixel value is returned truncated.
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int)(pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int)pxValue;
        }
    }

    /**
     * 获取手机分辨的宽度
     * @param context
     * @return px
     */
    public static int getPhoneWidthPixels(Context context) {
        // When no window manager is returned, the metrics keep their default of 0 and the method
        // returns 0.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 获取手机分辨率的高度
     * @param context
     * @return px
     */
    public static int getPhoneHeightPixels(Context context) {
        // Falls back to 0 in the same way as the width method when no window manager is available.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
        }
        return dm.heightPixels;
    }
}
