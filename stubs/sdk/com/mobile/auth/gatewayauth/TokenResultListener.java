// Stand-in for the phone-number auth SDK's TokenResultListener; plain stand-in of a sign-in service for running under Robolectric.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    // ret is a TokenRet as JSON.
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
