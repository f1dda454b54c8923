/*
 * Configures a shared title bar layout inside a view. It shows or hides the status bar placeholder
 * and sets its colour, then applies a transparent dark-font status bar through ImmersionBar. It
 * also sets the title text and wires up the return icon. There are two overloads, which differ
 * only in whether the ImmersionBar call is bound to an Activity or a Fragment. Both look up the
 * same view IDs, so the receiver must contain that layout.
 */
package com.rennenex.diduapp.util.common

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rennenex.diduapp.R
import com.rennenex.diduapp.view.StatusBarView
import com.gyf.immersionbar.ImmersionBar

fun View.initTitleBar(
    activity: Activity, isDarkFont: Boolean = true, title: CharSequence = "",
    showLeftIcon: Boolean = true,
    barColor: Int = R.color.white,
    returnButtonClickListener: View.OnClickListener? = null
) {
    // The placeholder is shown only in dark-font mode; with a light font it is hidden and
    // ImmersionBar is not initialised.
    if (isDarkFont) {
        this.findViewById<StatusBarView>(R.id.statusBar)?.visibility = View.VISIBLE
    } else {
        this.findViewById<StatusBarView>(R.id.statusBar)?.visibility = View.GONE
    }
    this.findViewById<StatusBarView>(R.id.statusBar).setStatusBarColor(barColor)
    if (isDarkFont) {
        ImmersionBar.with(activity).transparentStatusBar()
            .statusBarDarkFont(isDarkFont)
            .init()
    }


    this.findViewById<TextView>(R.id.tv_commonHeardTitle)?.text = title
    this.findViewById<ImageView>(R.id.iv_commonHeardReturn)?.apply {
        visibility = if (showLeftIcon) View.VISIBLE else View.GONE
        // Without a custom listener, the icon falls back to back navigation, and it does nothing
        // if the view's context is not an Activity.
        if (returnButtonClickListener == null) {
            setOnClickListener {
                if (context is Activity) {
                    (context as Activity).onBackPressed()
                }
            }
        } else {
            setOnClickListener(returnButtonClickListener)
        }
    }
}


fun View.initTitleBar(
    fragment: Fragment,
    isDarkFont: Boolean = true,
    title: CharSequence = "",
    showLeftIcon: Boolean = true,
    barColor: Int = R.color.white
) {
    if (isDarkFont) {
        this.findViewById<StatusBarView>(R.id.statusBar)?.visibility = View.VISIBLE
    } else {
        this.findViewById<StatusBarView>(R.id.statusBar)?.visibility = View.GONE
    }
    this.findViewById<StatusBarView>(R.id.statusBar).setStatusBarColor(barColor)
    if (isDarkFont) {
        ImmersionBar.with(fragment).transparentStatusBar()
            .statusBarDarkFont(isDarkFont)
            .init()
    }
    this.findViewById<TextView>(R.id.tv_commonHeardTitle)?.text = title
    this.findViewById<ImageView>(R.id.iv_commonHeardReturn)?.apply {
        visibility = if (showLeftIcon) View.VISIBLE else View.GONE
        // Unlike the Activity overload, this one has no listener parameter, so the icon always
        // triggers back navigation.
        setOnClickListener {
            if (context is Activity) {
                (context as Activity).onBackPressed()
            }
        }

    }
}
