/*
 * Reads a date written as day/month/year, e.g. "05/03/2024", strictly.
 */
package com.ei.containers.date.parser

class YYYYMMDDSeparatorSlashParser : DateParser() {

    override fun getPattern(): String {
        return "dd/MM/yyyy"
    }
}
