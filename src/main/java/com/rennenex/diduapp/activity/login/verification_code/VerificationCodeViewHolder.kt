/*
 * Keeps the single EditText of a code cell, looked up once when the holder is created.
 */
package com.rennenex.diduapp.activity.login.verification_code

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R

class VerificationCodeViewHolder(view: View): RecyclerView.ViewHolder(view){
    val et_verificationCode: EditText = view.findViewById(R.id.et_verificationCode)
}
