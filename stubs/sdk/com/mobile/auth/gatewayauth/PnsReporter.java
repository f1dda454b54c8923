// Stand-in for the phone-number auth SDK's PnsReporter: keeps whether logging is on; plain stand-in of a sign-in service for running
// under Robolectric.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
