/*
 * Shows the about-us details that it fetches from the server: email, description and phone. The
 * drawer button opens the activity's drawer from the end edge. The fragment returns its view at
 * once, and onResponse fills the text fields later. The dial button reads the phone field, which
 * only a successful response sets, so tapping it earlier dials without a number.
 */
package com.renvivex.elixir.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.renvivex.elixir.R
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.ShowAboutUsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutUsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about_us, container, false)

        view.findViewById<ImageView>(R.id.btn_drawer).setOnClickListener {
            openDrawer()
        }

        // Starts an asynchronous request; the view is returned before any data arrives.
        getData(view)

        view.findViewById<Button>(R.id.button2).setOnClickListener {
            try {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; the resolveActivity check skips starting it when no app can handle the
                // intent.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + phone)
                if (intent.resolveActivity(activity!!.packageManager) != null) {
                    startActivity(intent)
                }

            } catch (e: Exception) {
                // Any exception while building or starting the dial intent shows the not_found
                // message instead.
                Toast.makeText(
                    activity!!.applicationContext, resources.getString(R.string.not_found)
                    , Toast.LENGTH_LONG
                ).show()
            }
        }

        return view
    }

    /**
     * Holds the number from the last successful response; it stays empty until then.
     */
    var phone = ""
    private fun getData(view: View) {
        RetrofitClass.getConnection().show_aboutUs().enqueue(object : Callback<ShowAboutUsResponse> {
            override fun onResponse(
                call: Call<ShowAboutUsResponse>,
                response: Response<ShowAboutUsResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    // Only the first aboutUs entry is shown; any later entries are ignored.
                    val aboutUs = body.aboutUs[0]

                    view.findViewById<TextView>(R.id.tv_email).text =
                        aboutUs.email.toString()

                    view.findViewById<TextView>(R.id.tV_details).text =
                        aboutUs.details.toString()

                    view.findViewById<TextView>(R.id.tv_phone).text =
                        aboutUs.phone.toString()

                    // Saved separately from the TextView so the dial button can use the raw
                    // number.
                    phone = aboutUs.phone.toString()
                }
            }

            // On failure nothing changes: the fields keep their layout text and phone stays empty.
            override fun onFailure(call: Call<ShowAboutUsResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Needs the hosting activity to contain a drawer_layout; Gravity.END opens the drawer attached
     * to the end edge.
     */
    fun openDrawer() {
        activity!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END);
    }

}
