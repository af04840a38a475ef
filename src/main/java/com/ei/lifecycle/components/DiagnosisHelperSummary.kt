/*
 * Wraps one helper's diagnosis text in newlines, so it fits a joinToString transform.
 */
package com.ei.lifecycle.components

internal object DiagnosisHelperSummary : (DiagnosisHelper) -> CharSequence {
    override fun invoke(diagnosisHelper: DiagnosisHelper): CharSequence =
        "\n" +
                diagnosisHelper.getDiagnosisAsString() +
                "\n"
}
