// Stand-in for the phone-number auth SDK's CustomInterface: the click of a view added to the auth page; plain stand-in of a sign-in
// service for running under Robolectric.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
