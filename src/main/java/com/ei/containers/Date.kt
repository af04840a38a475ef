package com.ei.containers

import com.ei.containers.common.Container

/**
 * A point in time read by the date parsers.
 */
class Date(val date: java.util.Date) : Container()
