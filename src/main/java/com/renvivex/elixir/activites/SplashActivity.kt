/*
 * Shows a start screen whose button routes the user by the "user" shared preferences. A non-empty
 * stored e-mail opens MainActivity, and anything else opens WelComeActivity. Both paths clear the
 * task, so the splash screen is not left behind.
 */
package com.renvivex.elixir.activites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.elixir.R

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        findViewById<Button>(R.id.btn_start).setOnClickListener {
            val sharedPreferences =  applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
            // The default is an empty string, so a missing key takes the WelComeActivity branch.
            val userEmail = sharedPreferences.getString("email", "")
            // A stored e-mail means the user is already signed in
            if(userEmail!!.isNotEmpty()){
                val starterIntent =
                    Intent(this, MainActivity::class.java)
                starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(starterIntent)
            }else{
                val starterIntent =
                    Intent(this, WelComeActivity::class.java)
                starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(starterIntent)
            }
        }
    }
}
