package com.brinevan.yola.delivery

import retrofit2.Response

/**
 * الخطوة "خذ الطلب والتوجه للزبون": يُرسل الحالة "onTheWay" إلى الـ server، وعند النجاح فقط
 * يُسجَّل الطلب كمُستلَم محلياً وتُحدَّث حالته؛ عند الفشل يظهر خطأ الخطوة.
 */
private suspend fun DriverViewModel.markOnTheWay(order: WireOrder) {
    val response: Response<WireOrder>? = try {
        YolaApiFactory.api.updateStatus(order.id, StatusUpdate(status = "onTheWay"))
    } catch (_: Exception) { null }
    advancingStep = false
    // Local state changes only after the server accepts onTheWay, so a failed call leaves the
    // order unpicked.
    if (response == null || !response.isSuccessful) {
        reachable = false
        stepError = "تعذّر تسجيل استلام الطلب — تحقق من الاتصال وحاول مرة أخرى."
        return
    }
    reachable = true
    pickedUp = pickedUp + order.id
    persistSteps()
    // تحديث حالة الطلب محلياً
    activeOrders = activeOrders.map { if (it.id == order.id) it.copy(status = "onTheWay") else it }
}
