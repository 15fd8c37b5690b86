// Stand-in for the app's REST server, which can't be had here: the JDK's HTTP server on this
// machine's loopback, answering every call of the app's Retrofit service from data.json.
package com.renvivex.elixir.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(private val dir: File = File("stubs")) {

    class Disease(val id: Int, val name: String, val details: String, val effectiveTreatment: String,
                  val image: String, val medicine: Int, val related: List<Int>)
    class Medicine(val id: Int, val name: String, val details: String, val price: Double, val image: String)
    class Data(val diseases: List<Disease>, val medicines: List<Medicine>, val notifications: List<Any>,
               val aboutUs: List<Any>, val call: List<Any>)

    private val gson = Gson()
    private val data = gson.fromJson(File(dir, "data.json").readText(), Data::class.java)
    private val accounts = mutableListOf<Map<String, Any>>()
    private val views = mutableMapOf<Int, Int>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The base URL the app's server setting takes. */
    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): StubServer {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        if (path.startsWith("images/")) {
            val file = File(dir, path)
            if (file.isFile) {
                send(exchange, 200, "image/png", file.readBytes())
            } else {
                send(exchange, 404, "text/plain", "not found".toByteArray())
            }
            return
        }
        val params = parse(exchange.requestURI.rawQuery) + parse(exchange.requestBody.readBytes().decodeToString())
        val body = reply(path, params)
        if (body == null) send(exchange, 404, "text/plain", "no such call".toByteArray())
        else send(exchange, 200, "application/json", gson.toJson(body).toByteArray())
    }

    private fun reply(path: String, params: Map<String, String>): Any? = when (path) {
        "register" -> {
            val email = params["email"].orEmpty()
            if (accounts.any { it["email"] == email }) {
                mapOf("error" to 1, "message" to "The e-mail $email is already registered")
            } else {
                val user = mapOf("id" to accounts.size + 1, "name" to params["name"].orEmpty(), "email" to email,
                    "phone" to params["phone"].orEmpty(), "password" to params["password"].orEmpty())
                accounts.add(user)
                mapOf("error" to 0, "message" to "Welcome, ${user["name"]}", "userData" to listOf(user))
            }
        }
        "login" -> {
            val user = accounts.find { it["email"] == params["email"] && it["password"] == params["password"] }
            if (user == null) mapOf("error" to 1, "message" to "Wrong e-mail or password")
            else mapOf("error" to 0, "message" to "Welcome back, ${user["name"]}", "userData" to listOf(user))
        }
        "show_diseases" -> mapOf("allDiseases" to data.diseases.map { mapOf("id" to it.id, "name" to it.name, "image" to it.image) })
        "show_most_views" -> mapOf("mostView" to data.diseases.sortedByDescending { views[it.id] ?: 0 }
            .map { mapOf("id" to it.id.toString(), "name" to it.name, "image" to it.image) })
        "show_disease_details" -> {
            val disease = data.diseases.find { it.id.toString() == params["id"] }
            if (disease != null) views[disease.id] = (views[disease.id] ?: 0) + 1
            val medicine = data.medicines.find { it.id == disease?.medicine }
            mapOf(
                "diseaseDetails" to listOfNotNull(disease),
                "aboutMedicine" to listOfNotNull(medicine).map {
                    mapOf("medicineDetails" to it.details, "medicineImage" to it.image)
                },
                "aboutDisease" to data.diseases.filter { disease?.related.orEmpty().contains(it.id) }.map {
                    mapOf("diseaseId" to it.id.toString(), "diseaseName" to it.name, "diseaseImage" to it.image)
                })
        }
        "show_all_medicine" -> mapOf("medicine" to data.medicines)
        "show_medicine" -> mapOf("medicineDetails" to data.medicines.filter { it.id.toString() == params["id"] })
        "show_notification" -> mapOf("allNotification" to data.notifications)
        "show_about_us" -> mapOf("aboutUs" to data.aboutUs)
        "call_info" -> mapOf("call" to data.call)
        else -> null
    }

    private fun parse(query: String?): Map<String, String> = query.orEmpty().split("&").filter { "=" in it }
        .associate { pair -> pair.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
