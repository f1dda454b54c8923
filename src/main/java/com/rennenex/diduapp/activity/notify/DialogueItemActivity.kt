/*
 * Screen that only inflates its layout when created; it adds no behaviour beyond the base
 * activity.
 */
package com.rennenex.diduapp.activity.notify

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.rennenex.diduapp.R

class DialogueItemActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialogue_item)
    }
}
