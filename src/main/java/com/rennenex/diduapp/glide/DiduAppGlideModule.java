/*
 * Configures Glide for the app. registerComponents replaces Glide's GlideUrl-to-stream loader with
 * one built on OkHttpClientGlide's client. That client is read when Glide registers its
 * components, so initClient has to run before then.
 */
package com.rennenex.diduapp.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide setup: images are fetched with the client given to OkHttpClientGlide.
 */
@GlideModule
public final class DiduAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpClientGlide.getClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off scanning the manifest for older Glide modules.
        return false;
    }
}
