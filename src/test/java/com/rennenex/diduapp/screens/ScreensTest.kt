/*
 * Smoke-tests the app's screens on the shared AppTest harness. One test taps MainActivity's bottom
 * tabs in a fixed order and checks which BaseFragment is left visible after each tap. The other
 * reads the package info for every declared activity and opens each one with a single Intent that
 * carries the extras all of the screens read. Both tests call login first, and settle is called
 * before each check.
 */
package com.rennenex.diduapp.screens

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.index.IndexFragment
import com.rennenex.diduapp.activity.notify.NotifyFragment
import com.rennenex.diduapp.activity.order.OrderListFragment
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.usercenter.UserCenterFragment
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.common.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScreensTest : AppTest() {

    /**
     * Uses single, so it throws unless exactly one BaseFragment is not hidden; a case with two
     * visible tabs, or none, fails instead of passing on the first match.
     */
    private fun shownTab(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.single { it is BaseFragment && !it.isHidden }.javaClass

    @Test
    fun mainActivitySwitchesThroughItsFourTabs() {
        login()
        val main = open(MainActivity::class.java)
        settle()
        assertEquals(IndexFragment::class.java, shownTab(main))
        // The list ends on the index tab again, so the last step checks that switching back from
        // the other three returns the first fragment.
        val tabs = listOf(R.id.tv_mainTabOrder to OrderListFragment::class.java, R.id.tv_mainTabNotify to NotifyFragment::class.java,
            R.id.tv_mainTabUserCenter to UserCenterFragment::class.java, R.id.tv_mainTabIndex to IndexFragment::class.java)
        for ((tab, fragment) in tabs) {
            main.findViewById<android.view.View>(tab).performClick()
            settle()
            assertEquals(fragment, shownTab(main))
        }
    }

    @Test
    fun everyActivityInTheManifestOpens() {
        login()
        // One serialized order, with both media set and two addresses, is shared by every launch,
        // so any screen that parses the "order" extra gets a filled object.
        val order = Gson().toJson(OrderEntity(orderid = "1", money = "10.00", firstmedium = MediumEntity(), secondmedium = MediumEntity(),
            shipaddress = listOf(AddressEntity(), AddressEntity())))
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
        // Stops the loop from passing with nothing to check; if the package info lists 30
        // activities or fewer, the test fails here.
        assertTrue(info.activities!!.size > 30)
        for (declared in info.activities!!) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(declared.name) as Class<Activity>
            // Every activity gets the same superset of extras and reads only the keys it needs, so
            // a screen that needs another key must have it added here.
            val intent = Intent(app, type).putExtra("phone", "13900000000").putExtra("orderid", "1").putExtra("order_id", "1")
                .putExtra("price", "10.00").putExtra("order", order).putExtra("addressInfo", Gson().toJson(AddressEntity()))
                .putExtra("title", "标题").putExtra("url", "/about").putExtra("data", "{\"score\":\"4\"}")
            val activity = open(type, intent)
            settle()
            // The activity name is the failure message, so a screen that fails to open is named in
            // the report.
            assertTrue(declared.name, activity.window.decorView.findViewById<android.view.View>(android.R.id.content) != null)
        }
    }
}
