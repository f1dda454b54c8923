/*
 * Sets up the corporate qualification screen with its title bar and a styled tip line. In the tip,
 * two phrases get their own size and colour, and "查看示例" is made clickable; for now, tapping it
 * shows only a toast.
 */
package com.rennenex.diduapp.activity.usercenter

import android.os.Bundle
import android.widget.Toast
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.MySpannableString
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.activity_usercenter_corporate_certification.*

class UserCenterCorporateCertificationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_corporate_certification)
        val content = "注：请上传【营业执照】或【企业机构代码证】复印件，并且必须加盖企业公章；查看示例"
        // The phrases passed to first are copied word for word from content, so a change to the
        // tip wording must be made in both places.
        val spanStr = MySpannableString(this, content)
            .first("复印件，并且必须加盖企业公章").size(14).textColor(R.color.main_color1)
            .first("查看示例").size(14).textColor(R.color.font_color6)
            .onClick(tv_corporate_certification_tips) {
                Toast.makeText(this, "查看示例", Toast.LENGTH_SHORT).show()
            }
        tv_corporate_certification_tips.text = spanStr
        // 页面初始化
        llTitleBar.initTitleBar(this, true, "企业资质认证")
    }
}
