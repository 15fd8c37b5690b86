/*
 * Shows a two-column grid of medicines that is loaded once from the server through Retrofit, and
 * narrows that grid as the user types in the search box. onCreateView inflates the layout, wires
 * the drawer button and the search watcher, shows the spinner and starts the request. The callback
 * stores the full list in data and reapplies whatever search text is already present. Each edit
 * then calls search, which rebuilds the grid from data.
 */
package com.renvivex.elixir.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvivex.elixir.R
import com.renvivex.elixir.adapters.ProductsAdapter
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.MedicinesResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductsFragment : Fragment() {
    /**
     * Holds the full unfiltered list from the last successful reply; search always filters this
     * list, not the subset on screen, so deleting characters widens the results again.
     */
    var data: ArrayList<MedicinesResponse.Medicine>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_products, container, false)
        view.findViewById<ImageView>(R.id.btn_drawer).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                openDrawer()
            }

        })
        // The inflated root is passed in because the fragment's own view is only set after
        // onCreateView returns, while the watcher and the callbacks must reach this layout.
        view.findViewById<EditText>(R.id.et_search).addTextChangedListener(SearchTextSwitcher(activity!!.applicationContext, view))
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar4)
        progressBar.visibility = View.VISIBLE
        // The request is asynchronous, so the view is returned at once with the spinner still
        // showing, and the callback hides it later.
        RetrofitClass.getConnection().show_all_Medicine().enqueue(object : Callback<MedicinesResponse> {
            override fun onFailure(call: Call<MedicinesResponse>, t: Throwable) {
                // A reply that lands after the user has left this screen has nothing to show.
                if (activity == null) return
                Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure), Toast.LENGTH_LONG).show()
                Log.e("tab--", t.message)
                val progressBar = view.findViewById<ProgressBar>(R.id.progressBar4)
                progressBar.visibility = View.GONE
            }

            override fun onResponse(call: Call<MedicinesResponse>,response: Response<MedicinesResponse>) {
                if (activity == null) return
                if (response.isSuccessful) {
                    data = response.body()!!.medicine
                    val rv_adapter = ProductsAdapter(
                        data!!,
                        activity!!.applicationContext
                    )
                    // The grid uses two columns; search sets the same layout manager again each
                    // time it runs.
                    view.findViewById<RecyclerView>(R.id.rv_products).layoutManager =
                        GridLayoutManager(
                            activity!!.applicationContext, 2
                        )
                    view.findViewById<RecyclerView>(R.id.rv_products).adapter = rv_adapter
                    // A key typed while the list was loading filters it now.
                    search(view, view.findViewById<EditText>(R.id.et_search).text.toString())
                } else {
                    Toast.makeText(activity!!.applicationContext, resources.getString(R.string.failure), Toast.LENGTH_LONG).show()
                }
                // The spinner is hidden for both successful and unsuccessful HTTP replies; only
                // onFailure hides it separately.
                progressBar.visibility = View.GONE
            }
        })
        return view
    }
    fun openDrawer() {
        // The drawer is looked up in the host activity, not in this fragment's view, and opens
        // from the end edge, which is the right side in left-to-right layouts.
        activity!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(
            Gravity.END
        )
    }
    // Filters the product list on the inflated view whenever the search text changes
    inner class SearchTextSwitcher(context: Context, private val fragmentView: View) : TextSwitcher(context), TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * This runs after every edit, deletions included, so the grid is rebuilt on each
         * keystroke.
         */
        override fun afterTextChanged(s: Editable?) {
            search(fragmentView,s.toString())
        }
    }
    private fun search(view: View,key: String?){
        try {
            val arrayList = ArrayList<MedicinesResponse.Medicine>()
            // data stays null until the first successful response, so searching earlier throws
            // here and the empty catch leaves the grid unchanged until the response searches.
            for (medicine in data!!) {
                // The match is case-sensitive, so "asp" does not match "Aspirin" but "Asp" does;
                // an empty key matches every name and shows the whole list.
                if (medicine.name.contains(key!!)) arrayList.add(medicine)
            }
            // A new adapter is built on every call rather than updating the existing one.
            val rv_adapter = ProductsAdapter(
                    arrayList,
                    activity!!.applicationContext
                )
            view.findViewById<RecyclerView>(R.id.rv_products).layoutManager =
                GridLayoutManager(
                    activity!!.applicationContext,
                    2
                )
            view.findViewById<RecyclerView>(R.id.rv_products).adapter = rv_adapter
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar4)
            // Hiding the spinner here covers the case where a search runs while the spinner is
            // still visible.
            progressBar.visibility = View.GONE
        } catch (e: Exception) {
        }
    }
}
