/*
 * Reply of show_all_medicine: medicines with id, name, optional price and image.
 */
package com.renvivex.elixir.responses

data class MedicinesResponse(val medicine: ArrayList<Medicine>) {
    data class Medicine(val id: Int, val name: String, val price: String?, val image: String?)
}
