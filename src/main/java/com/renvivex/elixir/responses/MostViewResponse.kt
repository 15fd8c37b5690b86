/*
 * Reply of show_most_views; unlike the diseases list, each id arrives as a string.
 */
package com.renvivex.elixir.responses

data class MostViewResponse(val mostView: ArrayList<MostView>) {
    data class MostView(val id: String, val name: String, val image: String?)
}
