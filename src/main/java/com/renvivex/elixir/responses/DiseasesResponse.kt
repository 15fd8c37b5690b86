/*
 * Gson shape of show_diseases: each disease's id, name and optional image.
 */
package com.renvivex.elixir.responses

data class DiseasesResponse(val allDiseases: ArrayList<AllDisease>) {
    data class AllDisease(val id: Int, val name: String, val image: String?)
}
