/*
 * Shows one medicine's name, details, price and image, fetched by the id passed in the fragment
 * arguments. It also offers a call button that dials a phone number fetched from the server.
 * onCreateView starts both requests independently, and they may complete in either order. The call
 * button stays disabled until the phone request succeeds, so a tap never dials before phone is
 * filled.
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
import com.renvivex.elixir.responses.CallInfoResponse
import com.renvivex.elixir.responses.ShowMedicienResponse
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDeailesFragment : Fragment() {

    /**
     * Filled only by a successful call_info reply, and read when the call button is tapped.
     */
    var phone = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_product_deailes, container, false)


        view.findViewById<ImageView>(R.id.btn_drawer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openDrawer()
            }
        })

        // Requires the fragment to be created with an arguments bundle. If the key is missing, the
        // id falls back to 1.
        val m_id = arguments!!.getInt("medicine_id" , 1)

        showMedicineDetailes(view , m_id)

        view.findViewById<Button>(R.id.btn_call_us).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {

                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$phone")
                    // If no installed app handles the dial intent, the tap does nothing.
                    if (intent.resolveActivity(activity!!.packageManager) != null) {
                        startActivity(intent)
                    }
                }catch (x:Exception){
                    // Any exception while building or starting the intent shows the not_found
                    // message instead.
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.not_found), Toast.LENGTH_LONG).show()
                }
            }
        })


        // Runs synchronously before the view is returned, so the button is already disabled when
        // the user first sees it.
        getPhoneNumber(view)


        return view
    }

    private fun getPhoneNumber(view: View?) {
        view!!.findViewById<Button>(R.id.btn_call_us).isEnabled= false
        RetrofitClass.getConnection().call_info().enqueue(object : Callback<CallInfoResponse> {
            override fun onResponse(call: Call<CallInfoResponse>, response: Response<CallInfoResponse>) {
                if(response.isSuccessful){
                    // Uses only the first entry of the returned call list.
                    phone = response.body()!!.call[0].phone
                    view.findViewById<Button>(R.id.btn_call_us).isEnabled= true
                }
            }
            // On failure the button stays disabled and no message is shown.
            override fun onFailure(call: Call<CallInfoResponse>, t: Throwable) {}
        })
    }

    private fun showMedicineDetailes(view: View?, id: Int) {
        RetrofitClass.getConnection().show_medicine_ByID(id).enqueue(object : Callback<ShowMedicienResponse> {
            override fun onResponse(call: Call<ShowMedicienResponse>, response: Response<ShowMedicienResponse>) {
                if(response.isSuccessful){
                    // Only the first entry of medicineDetails is displayed.
                    val data = response.body()!!.medicineDetails[0]

                    view!!.findViewById<TextView>(R.id.p_name).text = data.name.toString()
                    view.findViewById<TextView>(R.id.p_details).text = data.details.toString()
                    // The price is followed by a space and a dollar sign, so a price of 12 shows
                    // as "12 $".
                    view.findViewById<TextView>(R.id.p_price).text = "${data.price} $"
                    try {
                        // The image URL is RetrofitClass.URL_MEDICINES with the image name
                        // appended. Picasso loads it asynchronously, and an exception here leaves
                        // the text fields already set.
                        Picasso.get().load(RetrofitClass.URL_MEDICINES+data.image).into(view.findViewById<ImageView>(R.id.p_img))
                    }catch (x:Exception){}
                }
            }
            override fun onFailure(call: Call<ShowMedicienResponse>, t: Throwable) {
                // A reply that lands after the user has left this screen has nothing to show.
                if (activity == null) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Opens the drawer from the END edge. The host activity must contain drawer_layout.
     */
    fun openDrawer(){
        activity!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
    }
}
