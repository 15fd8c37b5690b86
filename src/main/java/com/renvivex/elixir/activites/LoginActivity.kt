/*
 * Signs a user in. The button's listener calls login only when both trimmed fields are filled, and
 * login shows the spinner and posts them through Api.login. A reply whose error is not 0 shows the
 * server's message. Error 0 stores the first returned account in the "user" preferences and starts
 * MainActivity as a new task. A reply without a body, or a failed call, shows R.string.failure,
 * and every outcome hides the spinner.
 */
package com.renvivex.elixir.activites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.elixir.R
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.RegisterResponse
import com.google.android.material.textfield.TextInputLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Trimmed, so a field of only spaces counts as empty and is never sent.
            val email = findViewById<EditText>(R.id.et_email).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim()

            if (email.isNotEmpty() && password.isNotEmpty()) {
                login(email, password)
            } else {
                if (email.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.textInputLayout1).error = resources.getString(R.string.empty_email)
                }
                if (password.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.textInputLayout2).error = resources.getString(R.string.empty_email)
                }
            }
        }
    }

    private fun login(email: String, password: String) {
        val progressbar = findViewById<ProgressBar>(R.id.progressBar)
        progressbar.visibility = View.VISIBLE
        // The callbacks run on the main thread through RetrofitClass's callback executor, so they
        // may touch views.
        RetrofitClass.getConnection().login(email, password).enqueue(object : Callback<RegisterResponse> {
            override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
                // Retrofit gives no body for a status outside 2xx, such as a 404, so that reply
                // takes the last branch.
                val body = response.body()
                if (body != null && body.error != 0) {
                    Toast.makeText(applicationContext, body.message.toString(), Toast.LENGTH_LONG).show()
                } else if (body != null) {
                    // Error 0 needs userData with at least one entry; only the first is read.
                    val user = body.userData!![0]
                    // Saved under the same keys as a registration, the password left out
                    applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                        .putString("name", user.name)
                        .putString("email", user.email)
                        .remove("password")
                        .putString("phone", user.phone)
                        .putInt("id", user.id)
                        .apply()
                    val starterIntent = Intent(applicationContext, MainActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK finishes this activity and everything
                    // under it, so Back from MainActivity does not return here.
                    starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(starterIntent)
                } else {
                    Toast.makeText(applicationContext, resources.getString(R.string.failure), Toast.LENGTH_LONG).show()
                }
                progressbar.visibility = View.GONE
            }

            // Reached when no HTTP reply arrives, such as on a refused connection, or when the
            // body can't be converted.
            override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
                Toast.makeText(applicationContext, resources.getString(R.string.failure), Toast.LENGTH_LONG).show()
                progressbar.visibility = View.GONE
            }
        })
    }
}
