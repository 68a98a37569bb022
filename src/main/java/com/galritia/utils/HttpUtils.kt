package com.galritia.utils

import com.galritia.service.GSLogger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    /**
     * GETs the url, with the signed-in user's auth token when authenticated. The answer comes as one
     * object: "StatusCode" and, when the body is not empty, the parsed body as "Data". Null when the
     * server cannot be reached or its body cannot be parsed.
     */
    @JvmStatic fun getJson(url: String?, authenticated: Boolean): JSONObject? {
        try {
            // A malformed url throws MalformedURLException, an IOException, so it gives null like
            // an unreachable server.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.setRequestProperty("Accept", "application/json")
            if (authenticated) {
                connection.setRequestProperty("Authorization", "Bearer " + SecurePreferences.getAuthTokens())
            }
            // Reading responseCode sends the request. An unreachable server throws IOException
            // here.
            val statusCode = connection.responseCode
            // Status 400 and above carry their body on errorStream; inputStream would throw for
            // them.
            val stream = if (statusCode < 400) connection.inputStream else connection.errorStream
            // errorStream may be null. The body is then empty, so Data is left out.
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            connection.disconnect()

            val response = JSONObject()
            response.put("StatusCode", statusCode)
            // A blank body leaves Data out, so callers must check for "Data" before reading it.
            if (body.isNotBlank()) {
                // nextValue keeps the body's top-level type: object, array, string, number or
                // boolean.
                response.put("Data", JSONTokener(body).nextValue())
            }
            return response
        } catch (e: IOException) {
            GSLogger.error("GET $url failed", e)
            return null
        } catch (e: JSONException) {
            GSLogger.error("GET $url: unreadable body", e)
            return null
        }
    }
}
