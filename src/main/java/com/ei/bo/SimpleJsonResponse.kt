package com.ei.bo

import com.ei.webservices.WebServiceResponse

import java.io.Serializable
import java.util.HashMap

/**
 * Classe customizável e mapeável em JSON.
 */
class SimpleJsonResponse @JvmOverloads constructor(var objects: HashMap<String, String>? = null) : WebServiceResponse(), Serializable
