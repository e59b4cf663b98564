package com.brinevan.yola.delivery

import retrofit2.Response

/** سَحب طلب "جاهز عند المطعم" لهذا الكابتن — إذا لم يعد متاحاً يُحذف من القائمة، ومع 409 يظهر تنبيه بالسبب. */
private suspend fun DriverViewModel.acceptReadyOrder(order: WireOrder) {
    // A thrown call yields null and marks the server unreachable; a non-2xx response does not
    // touch reachable.
    val response: Response<WireOrder>? = try {
        YolaApiFactory.api.updateStatus(
            order.id,
            StatusUpdate(status = "acceptedByDriver", driverName = profile.name, driverPhone = profile.phone),
        )
    } catch (_: Exception) {
        reachable = false
        null
    }
    if (response == null || !response.isSuccessful) {
        // تعذّر سحب الطلب — نُزيله من القائمة.
        // 409 = أنت مشغول بطلب آخر / سائق آخر سحب الطلب قبلك.
        activeOrders = activeOrders.filter { it.id != order.id }
        // Only a 409 shows an alert; other failures just drop the order silently.
        if (response?.code() == 409) {
            // Reading the error body can throw; any failure falls back to "" so the generic alert
            // is shown.
            val detail = runCatching { response.errorBody()?.string().orEmpty() }.getOrDefault("")
            cancelledAlert = if ("driver_already_busy" in detail)
                "لديك طلب نشط بالفعل — أكمل توصيله أولاً ثم استلم طلباً جديداً."
            else
                "سبقك سائق آخر إلى هذا الطلب."
        }
    }
}
