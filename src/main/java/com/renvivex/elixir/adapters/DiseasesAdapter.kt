/*
 * Fills a RecyclerView with disease rows and opens the disease screen when a row's button is
 * tapped. onCreateViewHolder inflates item_diseases, and the nested ViewHolder looks up its image,
 * text and button once, so later binds only set values on those cached views. onBindViewHolder
 * reads list[position] on every bind and getItemCount reports list.size, so both follow whatever
 * the shared list holds at that moment.
 */
package com.renvivex.elixir.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.renvivex.elixir.R
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.DiseasesResponse
import com.squareup.picasso.Picasso
import java.util.ArrayList

class DiseasesAdapter (var list: ArrayList<DiseasesResponse.AllDisease>, var context: Context): RecyclerView.Adapter<DiseasesAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_diseases, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        try {
            // The URL is the base constant with the item's image appended as-is. Any exception
            // thrown while starting the load is swallowed, so the text and button still bind.
            Picasso.get().load(RetrofitClass.URL_DISEASES+item.image).into(holder.imageView)
        }catch (e:Exception){}
        holder.textview.text = item.name.toString()
        holder.button.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("disease_id", item.id)
            it.findNavController().navigate(R.id.diseasesFragment, bundle)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups throw if item_diseases lacks these ids or holds other view types there.
         */
        var imageView: ImageView = itemView.findViewById(R.id.imageView3)
        var textview: TextView = itemView.findViewById(R.id.textView3)
        var button: Button = itemView.findViewById(R.id.button)
    }
}
