package com.ei.containers

import com.ei.containers.common.Container

/**
 * An amount with its ISO 4217 currency code (null when the amount has no currency).
 */
class Amount(val amount: Double, val currency: String? = null) : Container()
