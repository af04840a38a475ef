/*
 * ACRA gets a LogcrashSender from the factory and calls send for each report. send nests the
 * report's own JSON inside an object of application and user fields read from EIApplication. It
 * posts that object synchronously, with the application's OkHttp client, to the Logcrash URL. A
 * missing application, a non-2xx answer or an unreachable server each end in
 * ReportSenderException, so ACRA sees the send as failed.
 */
package com.ei.utils.acra

import android.content.Context
import com.ei.EIApplication
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.acra.config.CoreConfiguration
import org.acra.data.CrashReportData
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderException
import org.acra.sender.ReportSenderFactory

/**
 * Creates the sender that posts ACRA reports to the Logcrash server of the application.
 */
class LogcrashSenderFactory : ReportSenderFactory {

    override fun create(context: Context, config: CoreConfiguration): ReportSender = LogcrashSender()

    /**
     * Posts the report as JSON, with the application and user fields that EIApplication gives, to
     * EIApplication.getLogcrashURL().
     */
    class LogcrashSender : ReportSender {

        override fun send(context: Context, errorContent: CrashReportData) {
            // Without an application there is no URL or client, so it fails before building
            // anything.
            val application = EIApplication.getApplication()
                ?: throw ReportSenderException("No application to send the report")
            val body = JsonObject().apply {
                addProperty("version", application.logCrashVersion)
                addProperty("appName", application.logcrashAppName)
                addProperty("username", application.logcrashUsername)
                addProperty("userFullName", application.logcrashUserFullName)
                addProperty("platform", EIApplication.PLATFORM)
                addProperty("authenticationMode", application.logcrashUserAuthenticationMode)
                addProperty("isRoot", application.logcrashIsUserRoot)
                addProperty("isAuthenticated", application.logcrashIsUserAuthenticated)
                addProperty("enrollmentStatus", application.logcrashConfirmationMobileEnrollmentStatus)
                addProperty("preferences", application.logcrashUserPreferences)
                // The report's JSON text is parsed back into a tree so "report" holds a nested
                // object rather than an escaped string.
                add("report", JsonParser.parseString(errorContent.toJSON()))
            }
            val request = Request.Builder()
                .url(application.logcrashURL)
                .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                .build()
            try {
                // execute blocks the calling thread; use closes the response so its connection is
                // released.
                application.okHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // isSuccessful covers 200 to 299, so a 500 answer throws "Logcrash
                        // answered 500".
                        throw ReportSenderException("Logcrash answered ${response.code}")
                    }
                }
            } catch (e: java.io.IOException) {
                // The ReportSenderException thrown for a bad status is not an IOException, so it
                // passes this catch unchanged.
                throw ReportSenderException("Logcrash could not be reached", e)
            }
        }
    }
}
