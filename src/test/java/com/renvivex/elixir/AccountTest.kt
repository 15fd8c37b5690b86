/*
 * Walks the account screens as a user would. AppTest's click waits until the app's calls finish,
 * and then each test checks the toast, the activity the app asked to start, and the "user"
 * preferences. StubServer keeps accounts only in memory, and a new one runs for every test, so
 * each test that logs in first signs up.
 */
package com.renvivex.elixir

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.textfield.TextInputLayout
import com.renvivex.elixir.activites.LoginActivity
import com.renvivex.elixir.activites.MainActivity
import com.renvivex.elixir.activites.RegisterationActivity
import com.renvivex.elixir.activites.WelComeActivity
import com.renvivex.elixir.stubs.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class AccountTest : AppTest() {

    private fun welcome(): Activity {
        // With no email stored, the launcher's btn_start leads to WelComeActivity.
        click(Host.launch(), R.id.btn_start)
        return assertNext(WelComeActivity::class.java)
    }

    /**
     * The sign-up's request to start MainActivity is left pending; callers take it with next() or
     * assertNext.
     */
    private fun signUp(email: String = "mona@example.com"): Activity {
        click(welcome(), R.id.btn_reg2)
        val activity = assertNext(RegisterationActivity::class.java)
        type(activity, R.id.et_name to "Mona", R.id.et_email to email, R.id.et_phone to "0100", R.id.et_password to "secret")
        click(activity, R.id.btn_reg)
        return activity
    }

    /** Signs up, then follows the sign-up screen's log-in link, signed out. */
    private fun logIn(): Activity {
        val registration = signUp()
        // Takes the pending MainActivity request so it can't be mistaken for one made by the
        // log-in.
        next()
        // Clearing the preferences signs out, so what login stores can be checked on its own.
        user.edit().clear().apply()
        registration.findViewById<View>(R.id.tv_login).performClick()
        return assertNext(LoginActivity::class.java)
    }

    private fun error(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun startOpensWelcomeThenMainOnceSignedIn() {
        welcome()
        // An email in the preferences alone must make the same button open MainActivity.
        user.edit().putString("email", "mona@example.com").apply()
        click(Host.launch(), R.id.btn_start)
        assertNext(MainActivity::class.java)
    }

    @Test
    fun welcomeOpensLogInAndSignUp() {
        val activity = welcome()
        click(activity, R.id.btn_reg)
        assertNext(LoginActivity::class.java)
        click(activity, R.id.btn_reg2)
        assertNext(RegisterationActivity::class.java)
    }

    @Test
    fun signUpStoresTheAccountAndOpensMain() {
        signUp()
        assertToast("Welcome, Mona")
        assertNext(MainActivity::class.java)
        // The first account of a fresh StubServer gets id 1; the password, though echoed back by
        // the server, must not be stored.
        assertEquals(listOf(1, "Mona", "mona@example.com", "0100"),
            listOf(user.getInt("id", 0), user.getString("name", ""), user.getString("email", ""), user.getString("phone", "")))
        assertFalse(user.contains("password"))
    }

    @Test
    fun signUpRefusesEmptyFieldsTakenEmailAndNoServer() {
        val activity = signUp()
        next()
        // Signing up again with the same email: the server refuses with error 1 and its message,
        // and nothing is started.
        click(activity, R.id.btn_reg)
        assertToast("The e-mail mona@example.com is already registered")
        assertNull(next())

        type(activity, R.id.et_name to "", R.id.et_password to "")
        click(activity, R.id.btn_reg)
        val required = app.getString(R.string.empty_email)
        assertEquals(listOf(required, null, null, required),
            listOf(R.id.textInputLayout1, R.id.textInputLayout2, R.id.textInputLayout3, R.id.textInputLayout4).map { error(activity, it) })
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar2).visibility)

        type(activity, R.id.et_name to "Mona", R.id.et_password to "secret")
        // Retrofit now asks for missing/register, which StubServer answers with 404, so the body
        // is null and the failure toast shows.
        answerWithErrors()
        click(activity, R.id.btn_reg)
        assertToast(app.getString(R.string.failure))
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar2).visibility)
        assertNull(next())

        // With the server stopped, the connection fails and the onFailure path runs.
        server.stop()
        type(activity, R.id.et_name to "Mona", R.id.et_password to "secret")
        click(activity, R.id.btn_reg)
        assertToast(app.getString(R.string.failure))
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar2).visibility)
        assertNull(next())
    }

    @Test
    fun logInWithTheSignedUpAccountOpensMain() {
        val activity = logIn()
        type(activity, R.id.et_email to "mona@example.com", R.id.et_password to "secret")
        click(activity, R.id.btn_login)
        assertNext(MainActivity::class.java)
        // The email was cleared before log-in, so finding it again proves that login stored it.
        assertEquals("mona@example.com", user.getString("email", ""))
        assertEquals(1, user.getInt("id", 0))
        assertFalse(user.contains("password"))
    }

    @Test
    fun logInRefusesEmptyFieldsAndWrongPassword() {
        val activity = logIn()
        // With both fields empty, each layout gets R.string.empty_email, and login is not called.
        click(activity, R.id.btn_login)
        val required = app.getString(R.string.empty_email)
        assertEquals(listOf(required, required), listOf(error(activity, R.id.textInputLayout1), error(activity, R.id.textInputLayout2)))

        type(activity, R.id.et_email to "mona@example.com", R.id.et_password to "wrong")
        click(activity, R.id.btn_login)
        // No stored account matches this password, so the server's error 1 message is toasted.
        assertToast("Wrong e-mail or password")
        assertNull(next())

        // The same wrong entries, now answered with 404, give the failure toast instead of the
        // server's message.
        answerWithErrors()
        click(activity, R.id.btn_login)
        assertToast(app.getString(R.string.failure))
        assertNull(next())
    }
}
