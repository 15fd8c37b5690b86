package com.renvivex.elixir.reset

import android.os.Handler
import android.os.Looper

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClass {

    /** The server's address: the system property elixir.server, else this machine. */
    val BASE_URL: String
        get() = System.getProperty("elixir.server", "http://127.0.0.1:8080/")!!

    val URL_DISEASES: String
        get() = BASE_URL + "images/diseases/"

    val URL_MEDICINES: String
        get() = BASE_URL + "images/medicines/"

    /** Shared by every call; tests read its dispatcher to know when calls are done. */
    val client = OkHttpClient()

    fun getConnection(): Api = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        // Retrofit picks the main thread by itself only on a device's VM.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(Api::class.java)
}
