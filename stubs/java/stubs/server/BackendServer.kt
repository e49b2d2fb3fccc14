// Stand-in for the app's backend (REST services, sign-in service, Realm App Services, venue list): one in-memory HTTP server on 127.0.0.1.
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Routes are added with [route]; each module's routes stand in their own file as an extension
 * (`fun BackendServer.xRoutes()`) called from [init]. Tests may add more before or after [start].
 */
class BackendServer(val dataDir: File = File("stubs/data")) {
    val state = ServerState(JsonParser.parseString(File(dataDir, "seed.json").readText()).asJsonObject)
    val signIn = SignInState()
    private val routes = ArrayList<Route>()
    private var http: HttpServer? = null
    private var https: HttpsServer? = null

    init {
        realmRoutes()
        authRoutes()
        venueRoutes()
        appRoutes()
        accountRoutes()
        evdemexRoutes()
        streamRoutes()
        priritoRoutes()
        segmentRoutes()
    }

    class Request(
        val method: String,
        val path: String,
        val params: Map<String, String>,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: ByteArray,
        val baseUrl: String
    ) {
        val text: String get() = body.decodeToString()
        fun json(): JsonObject = JsonParser.parseString(text).asJsonObject
        fun header(name: String): String? = headers[name.lowercase()]
        val bearer: String? get() = header("Authorization")?.removePrefix("Bearer ")?.trim()
    }

    class Response(val status: Int, val body: String = "", val contentType: String = "application/json", val bytes: ByteArray = body.toByteArray()) {
        companion object {
            fun json(json: JsonElement, status: Int = 200) = Response(status, json.toString())
            fun error(status: Int, error: String, description: String = error) = json(JsonObject().apply {
                addProperty("error", error)
                addProperty("error_description", description)
            }, status)
        }
    }

    private class Route(val method: String, val segments: List<String>, val handler: (Request) -> Response)

    /** Adds a route; `{name}` in [pattern] matches one path segment and lands in Request.params. */
    fun route(method: String, pattern: String, handler: (Request) -> Response) {
        synchronized(routes) { routes.add(0, Route(method, pattern.trim('/').split('/'), handler)) }
    }

    /** Waits (up to two minutes) while another run on this machine holds the ports. */
    fun start(port: Int = HTTP_PORT, httpsPort: Int = HTTPS_PORT): BackendServer {
        val deadline = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                bind(port, httpsPort)
                return this
            } catch (e: BindException) {
                stop()
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
    }

    private fun bind(port: Int, httpsPort: Int) {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it, "http://127.0.0.1:$port") }
            executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
            start()
        }
        https = HttpsServer.create(InetSocketAddress("127.0.0.1", httpsPort), 0).apply {
            httpsConfigurator = HttpsConfigurator(sslContext())
            createContext("/") { handle(it, "https://127.0.0.1:$httpsPort") }
            executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub-tls").apply { isDaemon = true } }
            start()
        }
        trustOwnCertificate(dataDir)
    }

    fun stop() {
        http?.stop(0)
        https?.stop(0)
        http = null
        https = null
    }

    private fun handle(exchange: HttpExchange, baseUrl: String) {
        val path = exchange.requestURI.rawPath.trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=').decode() to it.substringAfter('=', "").decode() }
        val headers = exchange.requestHeaders.entries.associate { (k, v) -> k.lowercase() to v.first() }
        val body = exchange.requestBody.let { if (headers["content-encoding"] == "gzip") GZIPInputStream(it) else it }.use { it.readBytes() }
        val response = try {
            val parts = path.split('/')
            val found = synchronized(routes) { routes.toList() }.firstNotNullOfOrNull { route ->
                match(route, exchange.requestMethod, parts)?.let { route to it }
            }
            found?.let { (route, params) ->
                route.handler(Request(exchange.requestMethod, path, params, query, headers, body, baseUrl))
            } ?: Response.error(404, "not_found", "${exchange.requestMethod} /$path")
        } catch (e: Exception) {
            e.printStackTrace()
            Response.error(400, "bad_request", e.toString())
        }
        val bytes = response.bytes
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun match(route: Route, method: String, parts: List<String>): Map<String, String>? {
        if (!route.method.equals(method, true) || route.segments.size != parts.size) return null
        val params = HashMap<String, String>()
        route.segments.zip(parts).forEach { (pattern, part) ->
            if (pattern.startsWith("{")) params[pattern.trim('{', '}')] = part.decode()
            else if (pattern != part) return null
        }
        return params
    }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    private fun keyStore() = KeyStore.getInstance("PKCS12").apply {
        File(dataDir, KEY_STORE).inputStream().use { load(it, KEY_STORE_PASSWORD.toCharArray()) }
    }

    private fun sslContext() = SSLContext.getInstance("TLS").apply {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore(), KEY_STORE_PASSWORD.toCharArray())
        init(keys.keyManagers, null, null)
    }

    /** Clients in this JVM (the Auth0 library's OkHttp) trust the stand-in's own certificate. */
    private fun trustOwnCertificate() {
        if (System.getProperty("javax.net.ssl.trustStore") != null) return
        System.setProperty("javax.net.ssl.trustStore", File(dataDir, KEY_STORE).absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    companion object {
        /** The ports named in src/main/res/values/settings.xml. */
        const val HTTP_PORT = 8090
        const val HTTPS_PORT = 8443
        private const val KEY_STORE = "localhost.p12"
        private const val KEY_STORE_PASSWORD = "changeit"

        /**
         * Makes clients in this JVM (the Auth0 library's OkHttp) trust the stand-in's own certificate;
         * [start] calls it, and a JVM that talks to a server started elsewhere calls it first.
         */
        @JvmStatic
        fun trustOwnCertificate(dataDir: File = File("stubs/data")) {
            if (System.getProperty("javax.net.ssl.trustStore") != null) return
            System.setProperty("javax.net.ssl.trustStore", File(dataDir, KEY_STORE).absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(File(args.getOrElse(0) { "stubs/data" })).start()
            println("Backend stand-in on http://127.0.0.1:$HTTP_PORT and https://127.0.0.1:$HTTPS_PORT")
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            Thread.currentThread().join()
        }
    }
}
