/*
 * Gives two ways to continue: a one-key login button that opens OrderActivity, and a text link to
 * LoginActivity for SMS code login. Both finish this screen. The agreement text is built with
 * MySpannableString, and each of the three document names inside it is styled and clickable,
 * showing a toast with that name.
 */
package com.rennenex.diduapp.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.OrderActivity
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.MySpannableString

class OneKeyLogin2Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_key_login2)

        // 一键登录
        findViewById<Button>(R.id.btn_oneKeyLogin).apply {
            setOnClickListener {
                // Opens OrderActivity directly, with no login request made on this screen.
                startActivity(Intent(this@OneKeyLogin2Activity, OrderActivity::class.java))
                finish()
            }
        }

        // 验证码登录
        findViewById<TextView>(R.id.tv_btn_verificationCodeLogin).apply {
            setOnClickListener {
                startActivity(Intent(this@OneKeyLogin2Activity, LoginActivity::class.java))
                finish()
            }
        }

        // Each first(...) call is followed by size, colour and click settings for that name. The
        // finished text is set on tv_agreementContent in the final let, which is the same view
        // passed to each onClick.
        MySpannableString(this, "我已阅读并同意《滴渡安全协议》和《隐私政策》以及《中国联通认证服务条款》")
            .first("滴渡安全协议").size(12).textColor(R.color.main_color1).onClick(findViewById<TextView>(R.id.tv_agreementContent),
                {
                    Toast.makeText(this, "《滴渡安全协议》", Toast.LENGTH_SHORT).show()
                })
            .first("隐私政策").size(12).textColor(R.color.main_color1).onClick(findViewById<TextView>(R.id.tv_agreementContent),
                {
                    Toast.makeText(this, "《隐私政策》", Toast.LENGTH_SHORT).show()
                })
            .first("中国联通认证服务条款").size(12).textColor(R.color.main_color1).onClick(findViewById<TextView>(R.id.tv_agreementContent),
                {
                    Toast.makeText(this, "《中国联通认证服务条款》", Toast.LENGTH_SHORT).show()
                })
            .let { findViewById<TextView>(R.id.tv_agreementContent).text = it }
    }

}
