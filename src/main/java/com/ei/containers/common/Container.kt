package com.ei.containers.common

import java.io.Serializable

/**
 * Base of the value holders (amount, date, phone number, RIB/IBAN) that the formatters and parsers
 * of com.ei.containers work on.
 */
abstract class Container : Serializable
