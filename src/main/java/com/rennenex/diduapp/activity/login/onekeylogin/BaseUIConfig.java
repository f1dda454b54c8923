package com.rennenex.diduapp.activity.login.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * What every auth page style shares: the host activity, the auth helper, and the "other way in"
 * view a style adds to its page.
 */
public abstract class BaseUIConfig implements AuthPageConfig {
    public Activity mActivity;
    public Context mContext;
    public PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * The text that switches to another login method, marginTop dp below the top of the page.
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTV = new TextView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, 50));
        params.setMargins(0, AppUtils.dp2px(mContext, marginTop), 0, 0);
        switchTV.setLayoutParams(params);
        switchTV.setText("切换到其他方式");
        switchTV.setTextColor(Color.parseColor("#333333"));
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTV.setGravity(Gravity.CENTER);
        return switchTV;
    }

    // The page keeps the configuration it was given, so there is nothing to redo.
    @Override
    public void onResume() {
    }

    @Override
    public void release() {
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }
}
