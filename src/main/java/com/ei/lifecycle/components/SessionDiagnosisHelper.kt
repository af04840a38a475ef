/*
 * Records calls to init, clean, disconnect and expire the session, each with its reason, in the
 * session diagnosis history.
 */
package com.ei.lifecycle.components

internal object SessionDiagnosisHelper : DiagnosisHelper() {
    override val diagnosisTitle = "Session tracking"

    fun addInitSessionEvent(reason: String) {
        addEventToHistory("EIApplication.initSession is called because of $reason")
    }

    fun addCleanSessionEvent(reason: String) {
        addEventToHistory("EISessionManager.cleanSession is called because of $reason")
    }

    fun addDisconnectEvent(reason: String) {
        addEventToHistory("EISessionManager.disconnect is called because of $reason")
    }

    /**
     * DisconnectInBackgroundComponent and SessionWatcherComponent call this just before
     * EISessionManager.setExpired.
     */
    fun addSetExpiredEvent(reason: String) {
        addEventToHistory("EISessionManager.setExpired is called because of $reason")
    }
}
