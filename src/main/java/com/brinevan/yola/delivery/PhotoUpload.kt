/*
 * Serializable payload that carries a single photo encoded as a Base64 string.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class PhotoUpload(val imageBase64: String)
