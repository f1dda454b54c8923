package com.rennenex.diduapp.activity.login.onekeylogin;

/**
 * Stands for the app's own server exchanging a one-key login token for the phone number.
 */
public final class MockRequest {
    private MockRequest() {
    }

    /**
     * The phone number the token carries before its first ':' (e.g. "13800000000:..." gives
     * "13800000000"); null for a token that carries none.
     */
    public static String getPhoneNumber(String token) {
        if (token == null || token.indexOf(':') <= 0) {
            return null;
        }
        return token.substring(0, token.indexOf(':'));
    }
}
