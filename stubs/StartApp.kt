// Starts the app as its users would here, with Robolectric as the host: the stand-in server runs,
// the launcher activity of the manifest starts, and what its screen shows is printed.
// Run by the README's start command; not part of the plain test run.
package com.renvivex.elixir.stubs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = Host.startServer()
        Host.createProviders()
        val activity = Host.launch()
        println("${activity.javaClass.simpleName} shows:")
        show(activity.window.decorView)
        server.stop()
    }

    private fun show(view: View) {
        if (view is TextView && view.isShown) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
