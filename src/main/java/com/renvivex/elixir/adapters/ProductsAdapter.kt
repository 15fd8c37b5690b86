/*
 * Displays medicines in a RecyclerView, one row per list entry with an image, a name and a price.
 * Tapping a row navigates to the product details screen and passes that row's medicine id.
 * onCreateViewHolder inflates an item_product row and wraps it in a ViewHolder. onBindViewHolder
 * then fills that holder from list[position].
 */
package com.renvivex.elixir.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.renvivex.elixir.R
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.MedicinesResponse
import com.squareup.picasso.Picasso

class ProductsAdapter(
    var list: ArrayList<MedicinesResponse.Medicine>,
    var context: Context
) :
    RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

    /**
     * Looks up the row's four views once when the row is inflated, so binding a recycled row does
     * not search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.pro_img)
        var tv_name: TextView = itemView.findViewById(R.id.pro_name)
        var tv_price: TextView = itemView.findViewById(R.id.pro_price)
        var layout: LinearLayout = itemView.findViewById(R.id.pro_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val arrayItem = list[position]

        try {
            // The image URL is the medicines base URL followed by the item's image name; any
            // exception while building the request is swallowed, and the row is still bound.
            Picasso.get().load(RetrofitClass.URL_MEDICINES + arrayItem.image).into(holder.imageView)
        } catch (e: Exception) {}

        holder.tv_name.text = arrayItem.name.toString()
        // Shows the price followed by " $ ", for example price 12 shows as "12 $ ".
        holder.tv_price.text = "${arrayItem.price} $ "
        // The listener captures arrayItem from this bind, so a recycled row navigates with the id
        // of the item it shows now; "medicine_id" is the bundle key the details destination
        // receives.
        holder.layout.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("medicine_id", arrayItem.id)
            it.findNavController().navigate(R.id.productDeailesFragment,bundle)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
