/*
 * Renders notifications as rows with a picture, a title and a body, taken from list in order.
 * Views are looked up once per inflated item_notification row, and onBindViewHolder copies the
 * item's fields into them. These rows have no click handling.
 */
package com.renvivex.elixir.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvivex.elixir.R
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.responses.ShowNotificationResponse
import com.squareup.picasso.Picasso
import java.util.ArrayList

class NotificationAdapter (var list: ArrayList<ShowNotificationResponse.AllNotification>, var context: Context): RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        try {
            // Notification images are fetched from the same URL_DISEASES base as disease images. A
            // failure to start the load is ignored, so the title and body are still set.
            Picasso.get().load(RetrofitClass.URL_DISEASES+item.image).into(holder.imageView)
        }catch (ignored: Exception){}
        holder.tV_title.text = item.title.toString()
        // If body is a nullable field, toString() renders a null as the text null instead of
        // throwing.
        holder.tv_details.text = item.body.toString()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * item_notification must contain these three ids with these view types, or the lookups throw.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.img_photo)
        var tV_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_details: TextView = itemView.findViewById(R.id.tv_details)

    }
}
