/*
 * Loads the notification list from the server into a RecyclerView and lets the user filter it with
 * the search field. onCreateView calls fullNotifications, which shows a spinner and enqueues the
 * request. A successful reply stores the full list in data and re-runs search. Each edit of the
 * search field calls search, which rebuilds the adapter from a filtered copy of data. The drawer
 * button opens the host activity's side drawer.
 */
package com.renvivex.elixir.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.elixir.R
import com.renvivex.elixir.adapters.NotificationAdapter
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.ShowNotificationResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment : Fragment() {

    /**
     * Stays null until the first successful response, so a search typed before then throws at
     * data!! and the catch leaves the list unchanged until the response filters it.
     */
    var data:ArrayList<ShowNotificationResponse.AllNotification>?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_notification, container, false)

        fullNotifications(view)

        // afterTextChanged fires after every edit and always filters the full data list, so
        // deleting characters widens the results again.
        view.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextSwitcher(activity!!.applicationContext),
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                search(view , s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        view.findViewById<ImageView>(R.id.btn_drawer).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                openDrawer()
            }
        })


        return view
    }

    /**
     * Builds a new adapter and layout manager on each call rather than updating the existing one;
     * any exception, including data still being null, is swallowed and the shown list stays as it
     * was.
     */
    private fun search(view: View? , key:String) {
        try {
            val filtered = ArrayList<ShowNotificationResponse.AllNotification>()

            for (i in data!!) {
                // The match is case-sensitive. An empty key matches every item, so clearing the
                // field shows the whole list again.
                if(i.title.contains(key) || i.body.contains(key)) {
                    filtered.add(i)
                }
            }

            val adapter = NotificationAdapter(filtered, activity!!.applicationContext)
            view!!.findViewById<RecyclerView>(R.id.rv_notification).layoutManager =
                LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.rv_notification).adapter = adapter
        }catch (x:Exception){

        }    }

    /**
     * The request runs asynchronously; the spinner shown here is hidden in either callback.
     */
    private fun fullNotifications(view: View?) {
        view!!.findViewById<ProgressBar>(R.id.progressBar5).visibility = View.VISIBLE
        try {
            RetrofitClass.getConnection().show_notification().enqueue(object : Callback<ShowNotificationResponse> {
                override fun onFailure(call: Call<ShowNotificationResponse>, t: Throwable) {
                    // A reply that lands after the user has left this screen has nothing to show.
                    if (activity == null) return
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure), Toast.LENGTH_LONG).show()
                    view!!.findViewById<ProgressBar>(R.id.progressBar5).visibility = View.GONE
                }

                override fun onResponse(call: Call<ShowNotificationResponse>, response: Response<ShowNotificationResponse>) {
                    if (activity == null) return
                    if(response.isSuccessful){
                        // Keeps the unfiltered list so later searches always start from every
                        // notification.
                        data = response.body()!!.allNotification
                        val adapter = NotificationAdapter(data!! , activity!!.applicationContext)
                        view!!.findViewById<RecyclerView>(R.id.rv_notification).layoutManager =
                            LinearLayoutManager(activity!!.applicationContext, LinearLayoutManager.VERTICAL, false)
                        view.findViewById<RecyclerView>(R.id.rv_notification).adapter = adapter
                        // Reapplies whatever was typed while the request was in flight. For
                        // example, if "pay" was entered before the reply arrived, only items whose
                        // title or body contains "pay" remain.
                        search(view, view.findViewById<EditText>(R.id.et_search).text.toString())
                        view.findViewById<ProgressBar>(R.id.progressBar5).visibility = View.GONE
                    }
                    // Runs for non-successful responses too, so an error status hides the spinner
                    // without showing a toast.
                    view!!.findViewById<ProgressBar>(R.id.progressBar5).visibility = View.GONE
                }
            })
        }catch (x:Exception){}
    }

    /**
     * Opens the drawer from the END edge; the host activity must contain drawer_layout or the call
     * fails.
     */
    fun openDrawer(){
        activity!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
    }
}
