/*
 * Lets the user edit an order note and hand it back to the screen that opened this one. The text
 * field starts with the "note" extra from the launching Intent. On the finish button, the trimmed
 * text goes back under the same "note" key with RESULT_OK, and the activity closes. The caller
 * only receives it if it started this activity for a result.
 */
package com.rennenex.diduapp.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar

class OrderConfirmNoteActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_confirm_note)

        initView()

    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.llTitleBar).initTitleBar(
            this,
            true,
            resources.getString(R.string.order_confirm_notes)
        )

        // If the "note" extra is absent, getStringExtra returns null and the field starts empty.
        findViewById<EditText>(R.id.et_orderNoteText).setText(intent.getStringExtra("note"))

        findViewById<Button>(R.id.btn_orderConfirmNoteFinish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A new Intent carries only the result, and inside this listener it hides the
                // activity's own intent property.
                val intent = Intent()

                intent.putExtra(
                    "note",
                    findViewById<EditText>(R.id.et_orderNoteText).text.toString().trim()
                )
                // Leaving by back press skips this call, so the caller sees RESULT_CANCELED and no
                // note.
                setResult(Activity.RESULT_OK, intent)

                finish()
            }

        })

    }
}
