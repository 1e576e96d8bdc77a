// Stand-in for the ecom server, for the tests and the example start: HTTPS on this machine, with its
// data from stubs/ecom.json. Sign-in and the door command are plain stand-ins: the authorize page
// signs in the user given by login_hint (else the first one) and the door command is only recorded.
package ecom

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object EcomServer {
    private val data = Json.parseToJsonElement(File("stubs/ecom.json").readText()).jsonObject
    private val users = data.getValue("users").jsonObject
    private val codes = mutableMapOf<String, String>()
    private val accessTokens = mutableMapOf<String, String>()
    private val refreshTokens = mutableMapOf<String, String>()
    private val expiredTokens = mutableSetOf<String>()
    /** Each door command as "user entrance_id action". */
    val requests = mutableListOf<String>()
    private var server: HttpsServer? = null

    /** Listens on the port of host ("name:port") unless it is listening already. */
    @Synchronized
    fun start(host: String) {
        if (server != null) return
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        val ssl = SSLContext.getInstance("TLS").apply { init(keyManagers.keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", host.substringAfter(':', "443").toInt()), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { exchange -> synchronized(this@EcomServer) { handle(exchange) } }
            start()
        }
    }

    @Synchronized
    fun issueTokens(user: String): Pair<String, String> {
        val tokens = UUID.randomUUID().toString() to UUID.randomUUID().toString()
        accessTokens[tokens.first] = user
        refreshTokens[tokens.second] = user
        return tokens
    }

    @Synchronized
    fun expire(accessToken: String) {
        expiredTokens += accessToken
    }

    private fun handle(exchange: HttpExchange) {
        val query = params(exchange.requestURI.rawQuery)
        when (exchange.requestURI.path) {
            "/oauth/authorize" -> authorize(exchange, query)
            "/oauth/token" -> token(exchange, params(exchange.requestBody.readBytes().decodeToString()))
            "/api/employee/physical-access/get-available-grouped-list" -> withUser(exchange) { user ->
                val ids = users.getValue(user).jsonObject.getValue("locations").jsonArray.map { it.jsonPrimitive.int }
                val locations = data.getValue("locations").jsonArray.filter { it.jsonObject.getValue("id").jsonPrimitive.int in ids }
                reply(exchange, 200, buildJsonObject { put("result", buildJsonObject { put("locations", JsonArray(locations)) }) }.toString())
            }
            "/api/employee/physical-access/perform-request" -> withUser(exchange) { user ->
                val entranceId = query["entrance_id"]?.toIntOrNull()
                requests += "$user $entranceId ${query["action"]}"
                val doors = users.getValue(user).jsonObject.getValue("doors").jsonArray.map { it.jsonPrimitive.int }
                if (entranceId in doors) reply(exchange, 200, """{"result":{"status":"success"}}""")
                else reply(exchange, 403, """{"error":"You have no permission to open this entrance"}""")
            }
            else -> reply(exchange, 404, """{"error":"Not found"}""")
        }
    }

    private fun authorize(exchange: HttpExchange, query: Map<String, String>) {
        val user = query["login_hint"] ?: users.keys.first()
        if (query["client_id"] !in data.getValue("clients").jsonObject || user !in users) {
            return reply(exchange, 400, "<html><body>Unknown client or user</body></html>", "text/html")
        }
        val code = UUID.randomUUID().toString()
        codes[code] = user
        val payload = """{"data":{"authCode":"$code"}}"""
        reply(exchange, 200, "<html><body><script>window.Android.postMessage('$payload')</script></body></html>", "text/html")
    }

    private fun token(exchange: HttpExchange, form: Map<String, String>) {
        val secret = data.getValue("clients").jsonObject[form["client_id"]]?.jsonPrimitive?.content
        val user = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"])
            "refresh_token" -> refreshTokens.remove(form["refresh_token"])
            else -> null
        }
        if (user == null || secret != form["client_secret"]) return reply(exchange, 400, """{"error":"invalid_grant"}""")
        val (access, refresh) = issueTokens(user)
        reply(exchange, 200, """{"access_token":"$access","refresh_token":"$refresh"}""")
    }

    private fun withUser(exchange: HttpExchange, block: (String) -> Unit) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = accessTokens[token]
        when {
            token in expiredTokens -> reply(exchange, 400, """{"error":"Token has expired"}""")
            user == null -> reply(exchange, 400, """{"error":"Access token is not valid"}""")
            else -> block(user)
        }
    }

    private fun params(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun reply(exchange: HttpExchange, status: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
