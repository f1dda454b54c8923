package com.rennenex.diduapp.usercenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.widget.AvatarChooseBottomSheetDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

class UserCenterTest : AppTest() {

    private fun openUserCenter(): MainActivity {
        val intent = Intent(app, MainActivity::class.java).putExtra("request_type", DiDuConstant.REQUEST_MAIN_ITEM4)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil("user info") { main.findViewById<TextView>(R.id.tv_userCenterLevel).text.startsWith("LEV") }
        return main
    }

    @Test
    fun tabShowsNameLevelAndMenus() {
        val user = login()
        val main = openUserCenter()
        assertEquals("LEV1", main.findViewById<TextView>(R.id.tv_userCenterLevel).text.toString())
        assertEquals(user.username, main.findViewById<TextView>(R.id.tv_userCenterName).text.toString())
        main.findViewById<TextView>(R.id.tv_userCenterName).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(DiduWebActivity::class.java.name, web.component?.className)
        assertEquals("/user/info", web.getStringExtra("web_url"))
    }

    @Test
    fun avatarIsPickedCroppedUploadedAndShown() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = openUserCenter()
        main.findViewById<View>(R.id.civ_userCenterAvatar).performClick()
        waitUntil("dialog") { main.supportFragmentManager.fragments.any { f -> f.childFragmentManager.findFragmentByTag(AvatarChooseBottomSheetDialog.TAG) != null } }
        val dialog = main.supportFragmentManager.fragments.mapNotNull { it.childFragmentManager.findFragmentByTag(AvatarChooseBottomSheetDialog.TAG) }.first() as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tvAlbum).performClick()
        waitUntil { true }
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picked = File(app.cacheDir, "picked.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitUntil { true }
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        val output = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        picked.copyTo(File(output.path!!), true)
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))
        val info = viewModel(UserCenterViewModel::class.java)
        var avatar = ""
        waitUntil("avatar saved") {
            info.userCenterEvent.value = true
            avatar = info.userCenterResource.result().data!!.avatar
            avatar != ""
        }
        println("AVATAR=" + avatar)
        assertArrayEquals(picked.readBytes(), URL(avatar).readBytes())
        val view = main.findViewById<ImageView>(R.id.civ_userCenterAvatar)
        waitUntil("avatar shown", 5000) { println("D=" + view.drawable); view.drawable is android.graphics.drawable.BitmapDrawable }
    }
}
