/*
 * Offers two entry points: btn_reg opens LoginActivity and btn_reg2 opens RegisterationActivity,
 * each in a cleared task so Back does not return here.
 */
package com.renvivex.elixir.activites

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.elixir.R

class WelComeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        // In this layout btn_reg leads to login, unlike the btn_reg in RegisterationActivity,
        // which submits the form.
        findViewById<Button>(R.id.btn_reg).setOnClickListener {
            val starterIntent =
                Intent(this, LoginActivity::class.java)
            starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(starterIntent)
        }
        findViewById<Button>(R.id.btn_reg2).setOnClickListener {
            val starterIntent =
                Intent(this, RegisterationActivity::class.java)
            starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(starterIntent)
        }
    }
}
