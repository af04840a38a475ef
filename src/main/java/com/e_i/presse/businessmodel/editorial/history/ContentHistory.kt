package com.e_i.presse.businessmodel.editorial.history

import java.util.Date

/**
 * A content read by the user: its id and when it was read.
 */
class ContentHistory(val id: String, val date: Date)
