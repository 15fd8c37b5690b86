/*
 * Shows the most viewed diseases as image-and-title rows from item_most_viewed, the same row
 * layout and view ids DiseasesHasRelationAdapter uses, and opens the disease screen when an image
 * is tapped. Rows are inflated once and their views cached in the ViewHolder. Each bind rereads
 * list[position], loads the image with Picasso from the diseases base URL and replaces the click
 * listener so it carries the current item's id.
 */
package com.renvivex.elixir.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.renvivex.elixir.R
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.MostViewResponse
import com.squareup.picasso.Picasso
import java.util.ArrayList

class MostViewAdapter (var list: ArrayList<MostViewResponse.MostView>, var context: Context): RecyclerView.Adapter<MostViewAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_most_viewed, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        try {
            Picasso.get().load(RetrofitClass.URL_DISEASES+item.image).into(holder.imageView)
        }catch (e:Exception){}
        holder.tV_title.text = item.name.toString()
        holder.imageView.setOnClickListener {
            val bundle = Bundle()
            // The listener captures item, so after recycling it sends the id of the row last bound
            // to this holder, not the one first shown there.
            bundle.putInt("disease_id", item.id.toInt())
            it.findNavController().navigate(R.id.diseasesFragment, bundle)

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.img_more_view)
        var tV_title: TextView = itemView.findViewById(R.id.tv_more_view)

    }
}
