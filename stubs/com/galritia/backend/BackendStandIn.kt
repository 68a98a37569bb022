// Stands in for the app's backend server (its account API), which cannot be had here: a small
// HTTP server on this machine that answers the transaction and subscription paths
// GSNotificationJobService asks for with the JSON it is given, and 404 for anything else.
package com.galritia.backend

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val answers = ConcurrentHashMap<String, String>()

    /** The paths asked for, in order. */
    val requests = CopyOnWriteArrayList<String>()

    /** The base URL to give the app, ending in "/". */
    val baseUrl: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add(path)
            val body = answers[path]?.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
    }

    /** Answers account/{customerId}/SIM/{simId}/transactions/{txnId} with json. */
    fun transaction(customerId: String, simId: String, txnId: String, json: String) {
        answers["/account/$customerId/SIM/$simId/transactions/$txnId"] = json
    }

    /** Answers account/{customerId}/SIM/{simId}/networkgroup/{id}/subscription with json. */
    fun subscription(customerId: String, simId: String, networkGroupId: Int, json: String) {
        answers["/account/$customerId/SIM/$simId/networkgroup/$networkGroupId/subscription"] = json
    }

    fun start() = server.start()

    fun stop() = server.stop(0)
}
