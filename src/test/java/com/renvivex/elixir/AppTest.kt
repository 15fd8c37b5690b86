package com.renvivex.elixir

import android.app.Activity
import android.content.Context
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.stubs.Host
import com.renvivex.elixir.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the app under Robolectric against a fresh stand-in server for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: StubServer
    val app get() = RuntimeEnvironment.getApplication()
    val user get() = app.getSharedPreferences("user", Context.MODE_PRIVATE)

    @Before
    fun startHost() {
        server = Host.startServer()
        Host.createProviders()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until no call of the app is in flight. */
    fun settle() = waitFor { RetrofitClass.client.dispatcher().runningCallsCount() == 0 }

    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Moves the app's clock too: Picasso hands finished images on after a delay
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<TextView>(id).text = text }

    /** The activity that the app asked to start last, started; null when it asked for none. */
    fun next(): Activity? = shadowOf(app).nextStartedActivity?.let { Host.start(it) }

    fun assertNext(expected: Class<*>): Activity = next()!!.also { assertEquals(expected, it.javaClass) }

    /** Checks the latest toast, then forgets the toasts so that the next check sees only new ones. */
    fun assertToast(text: String) {
        assertEquals(text, ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
    }

    /** Points the app at a path of the server that answers every call with an error status. */
    fun answerWithErrors() = System.setProperty("elixir.server", server.url + "missing/")
}
