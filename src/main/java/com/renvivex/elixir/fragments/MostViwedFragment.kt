/*
 * Fetches the most-viewed items from the server, shows them in a two-column grid and filters them
 * by the search box. onCreateView wires the drawer button, starts fullData, then attaches the
 * search watcher. fullData enqueues show_Most_views; on success it stores the list in data, binds
 * it and reapplies the current search text. search builds a fresh MostViewAdapter from the items
 * in data whose name contains the key, case-sensitively, leaving data itself unfiltered.
 */
package com.renvivex.elixir.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.elixir.R
import com.renvivex.elixir.adapters.MostViewAdapter
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.MostViewResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MostViwedFragment : Fragment() {
    /**
     * Unfiltered list from the last successful response, null before it; search catches the null
     * and leaves the grid unchanged.
     */
    var data : ArrayList<MostViewResponse.MostView>?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root= inflater.inflate(R.layout.fragment_most_viwed, container, false)
        root.findViewById<ImageView>(R.id.btn_drawer).setOnClickListener { openDrawer() }
        // The request starts before the search listener is attached. Typing before the response
        // arrives finds data still null, and search then leaves the grid as it is until the response
        // filters it.
        fullData(root)
        root.findViewById<EditText>(R.id.et_search).addTextChangedListener(object: TextSwitcher(activity!!
            .applicationContext),
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit refilters the full list with the whole current text, so an empty box
                // shows every item again.
                search(root,s.toString())
            }
        })
        return root
    }
    fun openDrawer() {
        // Needs drawer_layout in the hosting activity's layout; the drawer opens from the end
        // side.
        val drawer_layout: DrawerLayout = activity!!.findViewById(R.id.drawer_layout)
        drawer_layout.openDrawer(GravityCompat.END)
    }
    private fun fullData(view: View)
    {
        // Both callbacks return early once the fragment is detached, since the toast and the views
        // need activity and resources.
        RetrofitClass.getConnection().show_Most_views().enqueue(object : Callback<MostViewResponse>{
            override fun onFailure(call: Call<MostViewResponse>, t: Throwable) {
                // A reply that lands after the user has left this screen has nothing to show.
                if (activity == null) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure),
                    Toast.LENGTH_LONG).show()
                // This fragment only hides progressBar7 and never sets it visible, so its shown
                // state comes from the layout.
                view.findViewById<ProgressBar>(R.id.progressBar7).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<MostViewResponse>,
                response: Response<MostViewResponse>
            ) {
                if (activity == null) return
                if (response.isSuccessful)
                {
                    // From here on, data is the source that every search filters.
                    data = response.body()!!.mostView
                    val adapter = MostViewAdapter(data!!,activity!!.applicationContext)
                    // Two columns: items fill the grid row by row, left then right.
                    view.findViewById<RecyclerView>(R.id.rv_most_view).layoutManager = GridLayoutManager(activity!!.applicationContext,2)
                    view.findViewById<RecyclerView>(R.id.rv_most_view).adapter = adapter
                    // Applies text typed while loading, replacing the unfiltered adapter that was
                    // just set.
                    search(view, view.findViewById<EditText>(R.id.et_search).text.toString())
                }
                else
                {
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure),
                        Toast.LENGTH_LONG).show()
                }
                // Hides the spinner after a success or an error response alike.
                view.findViewById<ProgressBar>(R.id.progressBar7).visibility = View.GONE
            }
        })
    }
    private fun search(view: View,key:String)
    {
        try {
            val temp = ArrayList<MostViewResponse.MostView>()
            // Example: with names Aspirin, Asthma and Flu, key As keeps Aspirin and Asthma, and
            // key as keeps none.
            for(i in data!!)
            {
                if (i.name.contains(key))
                {
                    temp.add(i)
                }
            }
            // Each call swaps in a new adapter and layout manager; any exception, including
            // activity!! on a detached fragment, is absorbed and the grid stays as it was.
            val adapter = MostViewAdapter(temp,activity!!.applicationContext)
            view.findViewById<RecyclerView>(R.id.rv_most_view).layoutManager = GridLayoutManager(activity!!.applicationContext,2)
            view.findViewById<RecyclerView>(R.id.rv_most_view).adapter = adapter
        }catch (e:Exception)
        {

        }
    }
}
