// Stand-in for the maker's analytics service: each event is written to the log.
package com.branovio.utility.logging

import android.util.Log

class AnalyticsEventLogger {
    fun logEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        Log.i("Analytics", "$name $params")
    }
}
