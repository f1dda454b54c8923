package com.rennenex.diduapp

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.activity.login.model.LoginViewModel
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import didu.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the backend replacement (once per Robolectric sandbox) and points the app at it. */
object TestBackend {
    val server: BackendServer = BackendServer.start(0).also {
        System.setProperty("didu.server", "127.0.0.1:${it.port()}")
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = TestBackend.server
    val app: DiDuApp get() = RuntimeEnvironment.getApplication() as DiDuApp

    fun <T : ViewModel> viewModel(c: Class<T>): T = app.factory.create(c)

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next value of a repository resource that is no longer loading. */
    fun <T> LiveData<Resource<T>>.result(): Resource<T> {
        val before = value
        val observer = androidx.lifecycle.Observer<Resource<T>> {}
        observeForever(observer)
        waitUntil("resource") { value !== before && value?.status != Status.LOADING }
        removeObserver(observer)
        return value!!
    }

    /** Logs a new user in through the app's LoginViewModel with the code the backend "sent". */
    fun login(phone: String = "139" + (10000000..99999999).random()): UserEntity {
        val login = viewModel(LoginViewModel::class.java)
        login.smsCodeEvent.value = phone
        assertEquals(Status.SUCCESS, login.sendSmsResource.result().status)
        login.mobileLoginEvent.value = UserEntity(mobile = phone, smsCode = server.lastCode(phone), deviceid = "test")
        val user = login.mobileLoginResource.result()
        assertEquals(Status.SUCCESS, user.status)
        return user.data!!
    }
}
