/*
 * Reply of show_notification: notifications with title, body and optional image.
 */
package com.renvivex.elixir.responses

data class ShowNotificationResponse(val allNotification: ArrayList<AllNotification>) {
    data class AllNotification(val title: String, val body: String, val image: String?)
}
