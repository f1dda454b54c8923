// Stand-in for the phone-number auth SDK's PhoneNumberAuthHelper: getLoginToken opens the auth page (a dialog holding the views added
// to it) and hands the TokenResultListener a fresh token "<phone>:<id>" for the phone in system property didu.phone (default
// 13800000000; empty: no number, the token fails), on the main looper; quitLoginPage closes the page. Plain stand-in of a sign-in
// service for running under Robolectric.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private TokenResultListener listener;
    private String authSDKInfo;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig;
    private Dialog page;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        viewConfigs.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    // No XML views are ever added here, so there are none to remove.
    public void removeAuthRegisterXmlConfig() {
    }

    // Code 600001 says the page opened; 600000 carries the token, 600011 says none could be had.
    public void getLoginToken(Context context, int timeout) {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        for (AuthRegisterViewConfig config : viewConfigs.values()) {
            body.addView(config.view);
            if (config.customInterface != null) {
                config.view.setOnClickListener(view -> config.customInterface.onClick(context));
            }
        }
        page = new Dialog(context);
        page.setContentView(body);
        page.show();
        TokenResultListener current = listener;
        String phone = System.getProperty("didu.phone", "13800000000");
        new Handler(Looper.getMainLooper()).post(() -> {
            current.onTokenSuccess(tokenRet("600001", null));
            if (phone.isEmpty()) {
                current.onTokenFailed(tokenRet("600011", null));
            } else {
                current.onTokenSuccess(tokenRet("600000", phone + ":" + UUID.randomUUID()));
            }
        });
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private static String tokenRet(String code, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setToken(token);
        return new Gson().toJson(ret);
    }
}
