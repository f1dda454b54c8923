// Stand-in for the phone-number auth SDK's AuthUIControlClickListener: clicks on the auth page's own controls; plain stand-in of a
// sign-in service for running under Robolectric.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject jsonObj);
}
