/*
 * Lists the diseases related to a disease detail, each in an item_most_viewed row with an image
 * and a name, and opens the disease screen for the tapped entry. The nested ViewHolder caches the
 * image and text views when a row is created. onBindViewHolder fills them from list[position] and
 * attaches a click listener to the image. Only the image is clickable, so tapping the name does
 * nothing.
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
import com.renvivex.elixir.responses.ShowDiseaseDetailsResponse
import com.squareup.picasso.Picasso
import java.util.ArrayList

class DiseasesHasRelationAdapter(var list: ArrayList<ShowDiseaseDetailsResponse.AboutDisease>, var context: Context):
    RecyclerView.Adapter<DiseasesHasRelationAdapter.ViewHolder>() {



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_most_viewed, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            try {
                Picasso.get().load(RetrofitClass.URL_DISEASES+item.diseaseImage).into(holder.imageView)
            }catch (e:Exception){}
            holder.textview.text = item.diseaseName.toString()
            holder.imageView.setOnClickListener {
                val bundle = Bundle()
                // diseaseId is converted with toInt() so it is stored as an Int under disease_id,
                // the key DiseasesAdapter also writes for the same destination.
                bundle.putInt("disease_id", item.diseaseId.toInt())
                it.findNavController().navigate(R.id.diseasesFragment, bundle)

            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * These lookups throw if the layout lacks these ids or holds other view types there.
             */
            var imageView: ImageView = itemView.findViewById(R.id.img_more_view)
            var textview: TextView = itemView.findViewById(R.id.tv_more_view)

        }
    }
