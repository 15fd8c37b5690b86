/*
 * Collects name, e-mail, phone and password from the sign-up form and sends them through the
 * Retrofit connection from RetrofitClass. On a successful reply it saves the returned user record
 * in the private "user" shared preferences and opens MainActivity. A tap on btn_reg calls register
 * only when all four trimmed fields are non-empty; otherwise each empty field's TextInputLayout
 * gets an error. register shows a progress bar that both callbacks hide again. The saved e-mail is
 * what SplashActivity reads later to decide whether a user is signed in.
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

class RegisterationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registeration)

        findViewById<Button>(R.id.btn_reg).setOnClickListener{
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
            val email = findViewById<EditText>(R.id.et_email).text.toString().trim()
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()

            // A field holding only spaces is empty after trim, so it fails this check and register
            // is not called.
            if(name.isNotEmpty() && password.isNotEmpty() && phone.isNotEmpty() && email.isNotEmpty()){
                register(name,email,phone, password)
            }else{
                // Each check is separate, so every empty field is flagged in one tap, not just the
                // first.
                if (name.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.textInputLayout1).error = resources.getString(R.string.empty_email)
                }
                if (email.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.textInputLayout2).error = resources.getString(R.string.empty_email)
                }
                if (phone.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.textInputLayout3).error = resources.getString(R.string.empty_email)
                }
                if (password.isEmpty()) {
                    findViewById<TextInputLayout>(R.id.textInputLayout4).error = resources.getString(R.string.empty_email)
                }
            }
        }
    }
    private fun register(name:String,email:String,phone:String,password:String) {
        val progressbar= findViewById<ProgressBar>(R.id.progressBar2)
        progressbar.visibility = View.VISIBLE
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the progress bar and Toasts can be changed inside them.
        val call: Call<RegisterResponse> =
            RetrofitClass.getConnection()
                .register(name, email,phone, password)
        call.enqueue(object : Callback<RegisterResponse> {
            override fun onResponse(
                call: Call<RegisterResponse>,
                response: Response<RegisterResponse>
            ) {
                if (response.isSuccessful) {
                    // A 2xx reply still carries an error code in its body; any value other than 0
                    // is shown as a rejection with the server's message, and nothing is saved.
                    if (response.body()!!.error != 0) {
                        Toast.makeText(
                            applicationContext,
                            response.body()!!.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    }else {
                        // The first entry of userData is taken as the new user's record.
                        val Name=response.body()!!.userData?.get(0)!!.name
                        val Email=response.body()!!.userData?.get(0)!!.email
                        val Phone=response.body()!!.userData?.get(0)!!.phone
                        val Password=response.body()!!.userData?.get(0)!!.password
                        val Id=response.body()!!.userData?.get(0)!!.id
                        // Password is read from the reply, but saveToSP does not store it.
                        saveToSP(Id,Name!!, Email!!, Phone!!,Password!!)

                    Toast.makeText(applicationContext,response.body()!!.message.toString(),
                            Toast.LENGTH_LONG).show()
                    val starterIntent =
                        Intent(applicationContext, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes this form and any other activities
                    // in the task, so Back from MainActivity does not return here.
                    starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(starterIntent)
                }
                } else {
                    // A non-2xx status shows the generic failure text, not a message from the
                    // server.
                    Toast.makeText(applicationContext, resources.getString(R.string.failure), Toast.LENGTH_LONG).show()
                }
                // This line sits after both branches, so the spinner is hidden on every response.
                progressbar.visibility= View.GONE
            }

            // Called when no HTTP response is produced, for example on a network error. The
            // throwable is not shown to the user.
            override fun onFailure(
                call: Call<RegisterResponse>,
                t: Throwable
            ) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.failure),
                    Toast.LENGTH_LONG
                ).show()
                progressbar.visibility = View.GONE
            }
        })
    }


    /**
     * Writes under the "user" file that SplashActivity reads. apply updates memory at once and
     * writes to disk in the background.
     */
    private fun saveToSP(id: Int, name: String, email: String, phone: String, password: String) {
        val sharedPreferences = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("name", name)
        editor.putString("email", email)
        // The password is not kept on the device; one that an earlier version kept is cleared.
        editor.remove("password")
        editor.putString("phone", phone)
        // id is stored as an int, so readers must use getInt for this key.
        editor.putInt("id", id)
        editor.apply()
    }

    /**
     * The public method with a single View parameter has the signature of an XML onClick handler.
     * It opens LoginActivity in a cleared task.
     */
    fun LogIn(view: View){
        val starterIntent =
            Intent(this, LoginActivity::class.java)
        starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(starterIntent)
    }
}
