/*
 * Shows a row of one-character EditText cells for a verification code. Binding stores each holder
 * in its entity and links it with the previous cell, forming a chain through pre and next. A typed
 * character moves focus forward, Delete on an empty cell moves back, and filling the last cell
 * reports the joined code.
 */
package com.rennenex.diduapp.activity.login.verification_code

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R

/**
 * Each entry backs one cell and holds its links; onInputComplete gets the whole code whenever the
 * last cell receives a character.
 */
class VerificationCodeAdapter(private val list: List<VerificationCodeEntity>, val onInputComplete: (code:String) -> Unit): RecyclerView.Adapter<VerificationCodeViewHolder>() {

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerificationCodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_verification_code_input, parent, false)
        return VerificationCodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: VerificationCodeViewHolder, position: Int) {
        // pre and next are set only from the earlier entry's stored holder, so the chain is
        // complete once cells have bound from 0 upward.
        if(position == 0){
            list[position].current = holder
        } else {
            // link this cell with the previous one in both directions
            list[position].current = holder
            list[position].pre = list[position - 1].current
            list[position - 1].next = holder
        }

        // Limits each cell to one character.
        holder.et_verificationCode.filters = arrayOf(InputFilter.LengthFilter(1))
        holder.et_verificationCode.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()){
                    // An empty result, such as emptyInput clearing the text, moves nothing.
                    if(list[position].next != null){
                        list[position].next?.et_verificationCode?.requestFocus()
                    } else {
                        // Example: cells 4, 7, 1, 9 give the code "4719".
                        onInputComplete.invoke(getCode())
                    }
                }
            }
        })

        holder.et_verificationCode.setOnKeyListener(object: View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Delete on an empty cell moves focus back, on key down only: the key up that
                // follows a delete emptying this cell must not move on as well. Returning false
                // still lets the EditText handle the key.
                if(keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN){
                    if((v as EditText).text.isEmpty() && list[position].pre != null){
                        list[position].pre?.et_verificationCode?.requestFocus()
                    }
                }
                return false
            }

        })
    }

    private fun getCode(): String {
        var code = ""
        for (item in list) {
            code += item.current?.et_verificationCode?.text
        }
        return code
    }

    /**
     * Clears every cell, then puts focus on the first so entry starts over.
     */
    fun emptyInput(){
        for(item in list){
            item.current?.et_verificationCode?.text = null
        }
        list[0].current?.et_verificationCode?.requestFocus()
    }

}
