package com.brinevan.yola.delivery

import kotlinx.serialization.Serializable

// ─── Models ───────────────────────────────────────────────────────────────────

@Serializable
data class DriverSteps(
    val arrived: List<String> = emptyList(),
    val picked: List<String> = emptyList()
)
