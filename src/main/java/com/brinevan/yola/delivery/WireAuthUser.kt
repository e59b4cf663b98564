package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

/**
 * The user record of a verified login; the app reads none of its fields, so all are skipped.
 */
@Serializable
class WireAuthUser
