/*
 * Retrofit declaration of the server's calls, turned into a client by RetrofitClass.getConnection.
 * Paths are relative to the base URL. The two POST calls send form-encoded fields and share
 * RegisterResponse as their reply. The GET calls send at most an id query parameter, and each has
 * its own reply type. Each method only builds a Call; nothing is sent until it is enqueued or
 * executed.
 */
package com.renvivex.elixir.reset

import com.renvivex.elixir.responses.CallInfoResponse
import com.renvivex.elixir.responses.DiseasesResponse
import com.renvivex.elixir.responses.MedicinesResponse
import com.renvivex.elixir.responses.MostViewResponse
import com.renvivex.elixir.responses.RegisterResponse
import com.renvivex.elixir.responses.ShowAboutUsResponse
import com.renvivex.elixir.responses.ShowDiseaseDetailsResponse
import com.renvivex.elixir.responses.ShowMedicienResponse
import com.renvivex.elixir.responses.ShowNotificationResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {

    @FormUrlEncoded
    @POST("register")
    fun register(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Call<RegisterResponse>

    @FormUrlEncoded
    @POST("login")
    fun login(@Field("email") email: String, @Field("password") password: String): Call<RegisterResponse>

    @GET("show_diseases")
    fun show_diseases(): Call<DiseasesResponse>

    /**
     * The id goes out as a query parameter, so id 3 asks for show_disease_details?id=3.
     */
    @GET("show_disease_details")
    fun show_disease_details(@Query("id") id: Int): Call<ShowDiseaseDetailsResponse>

    @GET("show_most_views")
    fun show_Most_views(): Call<MostViewResponse>

    @GET("show_all_medicine")
    fun show_all_Medicine(): Call<MedicinesResponse>

    @GET("show_medicine")
    fun show_medicine_ByID(@Query("id") id: Int): Call<ShowMedicienResponse>

    @GET("call_info")
    fun call_info(): Call<CallInfoResponse>

    @GET("show_about_us")
    fun show_aboutUs(): Call<ShowAboutUsResponse>

    @GET("show_notification")
    fun show_notification(): Call<ShowNotificationResponse>
}
