/*
 * Loads images into ImageView through the app's Glide setup.
 */
package com.rennenex.diduapp.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.rennenex.diduapp.R
import com.rennenex.diduapp.glide.GlideApp
import com.rennenex.diduapp.glide.GlideRequest

/**
 * One set of options, shared by every load: a color placeholder and error image, and no crossfade.
 */
private val requestOptions by lazy {
    RequestOptions().placeholder(R.color.bg_color1).error(R.color.bg_color1).dontAnimate()
}

/**
 * Lets a view write imageView[url] to get a Glide request tied to its own context.
 */
operator fun ImageView.get(url: Any): GlideRequest<Drawable> {
    return GlideApp.with(this.context).load(url)
}

fun ImageView.load(path: Any, cache: Boolean = true, isCenterCrop: Boolean = true) {
    val glideRequest = this[path].apply(requestOptions)
    if (isCenterCrop) {
        glideRequest.centerCrop()
    }
    // DATA caches only the original fetched data on disk; NONE skips disk caching for this load.
    glideRequest.diskCacheStrategy(if (cache) DiskCacheStrategy.DATA else DiskCacheStrategy.NONE).into(this)
}
