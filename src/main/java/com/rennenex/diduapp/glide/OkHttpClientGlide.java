package com.rennenex.diduapp.glide;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttpClient Glide loads images with; set it before the first image load.
 */
public final class OkHttpClientGlide {
    private static OkHttpClient sClient;

    private OkHttpClientGlide() {
    }

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    static OkHttpClient getClient() {
        return sClient;
    }
}
