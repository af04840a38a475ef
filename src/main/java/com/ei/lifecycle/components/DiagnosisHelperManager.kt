package com.ei.lifecycle.components

/**
 * Gathers the histories of the diagnosis helpers into one report.
 */
open class DiagnosisHelperManager {

    open fun getDiagnosisHelpers(): List<DiagnosisHelper> =
        listOf(SessionDiagnosisHelper, CookieDiagnosisHelper, CommonDiagnosisHelper)

    fun getDiagnosis(): String = getDiagnosisHelpers().joinToString("", transform = DiagnosisHelperSummary)
}
