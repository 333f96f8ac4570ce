/*
 * OkHttp interceptor that sets the User-Agent header on every outgoing request. The fixed part of
 * the value is built once per instance from the package name, the SDK level, OkHttp's own user
 * agent and a device name. On each request, a FirstFetch flag read from user settings is appended
 * to it.
 */
package com.briratro.server.api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import com.briratro.server.model.user.User

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.userAgent as okHttpUserAgent

/**
 * The UserAgentInterceptor class.
 */
@SuppressLint("DefaultLocale")
class UserAgentInterceptor(val context:Context): Interceptor {

    /**
     * Computed once at construction, so a change in device data or settings never reaches this
     * part.
     */
    private val userAgent:String =
            "Android SE/(2.10.0 (${context.packageName} build:103 Android SDK ${Build.VERSION.SDK_INT}) (${okHttpUserAgent} ${deviceName}"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any User-Agent already on the request. The login flag is read on every
        // call and is true when unset.
        val request = chain.request().newBuilder()
                .header(USER_AGENT,"$userAgent [FirstFetch: ${User.getUserSettings(context).getBoolean(
                        "com.briratro.server.model.user.first.login",true) }]").build()
        return chain.proceed(request)
    }

    private val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val capManfrag = manufacturer.toLowerCase()
            val capModfrag = model.toLowerCase()
            // The comparison ignores case. For manufacturer "samsung" and model "Samsung X" this
            // gives "Samsung X", not "Samsung Samsung X".
            return if(capModfrag.startsWith(capManfrag)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

    /**
     * Null or empty input gives "". Only the first character can change, so "pixel" becomes
     * "Pixel".
     */
    private fun capitalize(s: String?): String {
        if(s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if(Character.isUpperCase(first)){
            s
        }else{
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }
    companion object {
        private const val USER_AGENT = "User-Agent"
    }

}
