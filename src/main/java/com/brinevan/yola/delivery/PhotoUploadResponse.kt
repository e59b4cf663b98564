/*
 * Serializable reply holding a photo URL, which falls back to its default when absent.
 */
package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

@Serializable
data class PhotoUploadResponse(val photoUrl: String = "")
