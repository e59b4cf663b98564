package com.brinevan.yola.delivery

// Tal Afar city center.
object TalAfarCenter {
    /**
     * Coordinates in degrees latitude and longitude; ZOOM is the initial map zoom level.
     */
    const val LAT = 36.374
    const val LNG = 42.449
    const val ZOOM = 14.0
}
