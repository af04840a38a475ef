package com.ei.detail.form

import java.io.Serializable

/**
 * What the picker tells the user about the document to photograph: its title.
 */
class CameraOverlay(val title: String?) : Serializable
