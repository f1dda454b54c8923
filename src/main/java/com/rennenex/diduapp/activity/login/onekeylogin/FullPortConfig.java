/*
 * Sets up the one-click phone-number login page driven by PhoneNumberAuthHelper in a full-screen
 * portrait style. configAuthPage first registers a listener that reacts to the page's control
 * codes. It then clears earlier custom registrations and adds a "switch_msg" view that opens
 * LoginActivity. Last, it applies a UI configuration whose only variation is screen orientation.
 * mAuthHelper, mContext and mActivity are inherited from BaseUIConfig.
 */
package com.rennenex.diduapp.activity.login.onekeylogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.rennenex.diduapp.activity.login.LoginActivity;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 全屏——竖屏样式
 */
public class FullPortConfig extends BaseUIConfig {

    /**
     * Log tag used by every message the click listener writes.
     */
    private final String TAG = "全屏竖屏样式";

    /**
     * Passes the activity and helper up to BaseUIConfig, whose fields all the methods here rely
     * on.
     */
    public FullPortConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, phoneNumberAuthHelper);
    }

    /**
     * The lint suppression covers the fixed sensor-portrait orientation set in the UI
     * configuration below.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void configAuthPage() {
        // Codes arrive as strings and are matched exactly, and any code not listed falls to
        // default and is ignored. The JSON payload carries per-code details such as isChecked,
        // name and url.
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                switch (code) {
                    case "700001":
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;

                    case "700002":
                        // The reminder toast is shown only when the payload reports isChecked as
                        // false, and nothing happens when it is true.
                        if (!jsonObj.getBoolean("isChecked"))
                            Toast.makeText(mContext,"同意服务条款才可以登录",Toast.LENGTH_SHORT).show();
                        break;

                    case "700004":
                        Log.e(TAG, "点击协议，name: " + jsonObj.getString("name") + ", url: " + jsonObj.getString("url"));
                        break;

                    case "700003":
                        Log.e(TAG, "checkbox状态变为" + jsonObj.getBoolean("isChecked"));
                        break;

                    case "700000":
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        // The auth page is quit before the host activity finishes, so both are
                        // closed by the back button.
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;

                    default:
                        break;
                }
            }
        });

        // Clears earlier XML and view registrations so that only the switch view added next
        // remains registered.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        // The view from the inherited initSwitchView(350) is registered under the key
        // "switch_msg", and its handler below reacts when it is clicked.
        mAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(350))
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Toast.makeText(mContext, "切换到短信登录方式", Toast.LENGTH_SHORT).show();
                        // LoginActivity is started for a result with request code 1002, so the
                        // host activity can tell this result apart by that code. The auth page is
                        // quit only after the launch.
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivityForResult(intent, 1002);
                        mAuthHelper.quitLoginPage();
                    }
                })
                .build());

        // Both branches build the same configuration except for the final orientation. Exactly on
        // API level 26 (Android 8.0) the page uses SCREEN_ORIENTATION_BEHIND, taking the
        // orientation of the activity beneath it. Every other level forces sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Status bar color 0x00000000 is fully transparent, and
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets the page draw under the status bar.
            // setLightColor(true) is applied alongside them.
            mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setAppPrivacyOne("《滴渡隐私协议》", "http://www.privacy-host.example")
                    .setAppPrivacyTwo("《滴渡》", "https://www.baidu.com")
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(true)
                    .setStatusBarColor(0x00000000)
                    .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    .setLightColor(true)
                    .setWebNavTextSize(20)
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setPageBackgroundPath("page_background_color")
                    .setLogoImgPath("mytel_app_launcher")
                    .setLogBtnBackgroundPath("login_btn_bg")
                    .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND)
                    .create());
        } else {
            // Matches the branch above setting for setting, apart from the orientation at the end.
            // Any other change made to one branch has to be repeated in the other to keep them in
            // step.
            mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setAppPrivacyOne("《滴渡隐私协议》", "http://www.privacy-host.example")
                    .setAppPrivacyTwo("《滴渡》", "https://www.baidu.com")
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                    .setSwitchAccHidden(true)
                    .setLogBtnToastHidden(true)
                    .setStatusBarColor(0x00000000)
                    .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    .setLightColor(true)
                    .setWebNavTextSize(20)
                    .setAuthPageActIn("in_activity","out_activity")
                    .setAuthPageActOut("in_activity","out_activity")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setPageBackgroundPath("page_background_color")
                    .setLogoImgPath("mytel_app_launcher")
                    .setLogBtnBackgroundPath("login_btn_bg")
                    .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    .create());
        }
    }
}
