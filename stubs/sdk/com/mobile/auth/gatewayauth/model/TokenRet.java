// Stand-in for the phone-number auth SDK's TokenRet: a result code and, for code 600000, the token; handed to the listener as JSON;
// plain stand-in of a sign-in service for running under Robolectric.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
