/*
 * Fetches the disease list from the server, shows it in a horizontally scrolling list and filters
 * it by the search box. onCreateView wires the drawer button, the search watcher and the link to
 * the most-viewed screen, then calls fullData, which enqueues show_diseases. On success fullData
 * stores the list in data, binds it and reapplies the current search text. search treats data as
 * the unfiltered source and binds a fresh DiseasesAdapter of the matches, so data itself is never
 * narrowed.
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
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.elixir.R
import com.renvivex.elixir.adapters.DiseasesAdapter
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.DiseasesResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiseasesFragment_2 : Fragment() {
    /**
     * Full list from the last successful response, null until then; search only reads it, so each
     * filter starts from every item rather than from the previous result.
     */
    var data : ArrayList<DiseasesResponse.AllDisease>?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root= inflater.inflate(R.layout.fragment_diseases_fragment_2, container, false)
        root.findViewById<ImageView>(R.id.btn_drawer).setOnClickListener {openDrawer()}
        root.findViewById<EditText>(R.id.et_search).addTextChangedListener(object: TextSwitcher(activity!!.applicationContext),
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs once per edit with the whole current text, so deleting characters widens
                // the list again.
                search(root,s.toString())
            }
        })
        root.findViewById<TextView>(R.id.tv_all_details).setOnClickListener { 
            // The NavController is looked up from the clicked view's hierarchy.
            it.findNavController().navigate(R.id.mostViwedFragment)
        }
        // The spinner stays shown until the request answers. fullData hides it on failure and on
        // every response.
        root.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.VISIBLE
        fullData(root)
        return root
    }
    private fun fullData(view: View)
    {
        // Retrofit runs the call off the main thread and delivers onFailure or onResponse later on
        // the main thread, which is why both first check that the fragment is still attached.
        RetrofitClass.getConnection().show_diseases().enqueue(object : Callback<DiseasesResponse>{
            override fun onFailure(call: Call<DiseasesResponse>, t: Throwable) {
                // A reply that lands after the user has left this screen has nothing to show.
                if (activity == null) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure),
                Toast.LENGTH_LONG).show()
                view.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<DiseasesResponse>,
                response: Response<DiseasesResponse>
            ) {
                if (activity == null) return
                // Non-2xx answers get the same toast as a network failure, and data keeps its
                // previous value.
                if (response.isSuccessful)
                {
                    data = response.body()!!.allDiseases
                    val adapter = DiseasesAdapter(data!!,activity!!.applicationContext)
                    view.findViewById<RecyclerView>(R.id.rv_diseases).layoutManager = LinearLayoutManager(activity!!.applicationContext,RecyclerView.HORIZONTAL,false)
                    view.findViewById<RecyclerView>(R.id.rv_diseases).adapter = adapter
                    // A key typed while the list was loading filters it now.
                    search(view, view.findViewById<EditText>(R.id.et_search).text.toString())
                }
                else
                {
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure),
                    Toast.LENGTH_LONG).show()
                }
                // Reached for both success and error responses, but skipped when the early return
                // above fires.
                view.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.GONE
            }
        })
    }
    fun openDrawer() {
        // The drawer belongs to the hosting activity, so that activity's layout must contain
        // drawer_layout; END opens the drawer on the end side.
        val drawer_layout: DrawerLayout = activity!!.findViewById(R.id.drawer_layout)
        drawer_layout.openDrawer(GravityCompat.END)
    }
    /**
     * Rebuilds the list from items whose name contains key, case-sensitively. An empty key matches
     * every name and so restores the full list. Before data is loaded, data!! throws, the catch
     * absorbs it, and the shown list stays unchanged until the loaded list is filtered.
     */
    private fun search(view: View,key:String)
    {
        try {
            val temp = ArrayList<DiseasesResponse.AllDisease>()
            // Example: with names Flu, Fever and Cold, key Fe keeps only Fever, and key fe keeps
            // none.
            for(i in data!!)
            {
                if (i.name.contains(key))
                {
                    temp.add(i)
                }
            }
            // A new adapter and layout manager replace the old ones on every call, so the scroll
            // position resets; activity!! on a detached fragment also throws here and is absorbed
            // by the catch.
            val adapter = DiseasesAdapter(temp,activity!!.applicationContext)
            view.findViewById<RecyclerView>(R.id.rv_diseases).layoutManager = LinearLayoutManager(activity!!.applicationContext,RecyclerView.HORIZONTAL,false)
            view.findViewById<RecyclerView>(R.id.rv_diseases).adapter = adapter
        }catch (e:Exception)
        {

        }
    }
}
