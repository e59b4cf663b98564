package com.brinevan.yola.delivery

/** تسليم الطلب بكود التسليم — عند النجاح يُنقل الطلب إلى المكتملة مع إظهار شاشة الإنجاز؛ 403 يعني كوداً خاطئاً. */
private suspend fun DriverViewModel.markDelivered(order: WireOrder, deliveryCode: String) {
    var apiOk = false
    var codeRejected = false
    try {
        val res = YolaApiFactory.api.updateStatus(
            order.id,
            StatusUpdate(status = "delivered", deliveryCode = deliveryCode.trim()),
        )
        when {
            // 403 is checked before success, so a rejected code never counts as delivered.
            res.code() == 403 -> codeRejected = true
            res.isSuccessful -> apiOk = true
        }
    } catch (_: Exception) {
    }
    // Cleared before every exit, so the step button unlocks on success, wrong code and network
    // failure alike.
    advancingStep = false
    if (codeRejected) {
        stepError = "رمز التسليم غير صحيح — اسأل الزبون عن الرمز الظاهر في تطبيقه."
        return
    }
    if (!apiOk) {
        reachable = false
        stepError = "تعذّر تسجيل التسليم — تحقق من الاتصال وحاول مرة أخرى."
        return
    }
    reachable = true
    // Date is epoch seconds as a Double, e.g. 1500 ms gives 1.5; if the order already left
    // activeOrders, nothing further is recorded.
    val delivered = activeOrders.find { it.id == order.id }?.copy(status = "delivered", date = System.currentTimeMillis() / 1000.0) ?: return
    // لقطة أرقام الطلب لحظة التسليم.
    deliveredSnapshots = deliveredSnapshots + (delivered.id to DeliveredSnapshot(
        delivered.total, delivered.deliveryFee, delivered.date,
    ))
    // Snapshot is persisted before the order moves lists, keeping the delivered figures even if
    // later steps change it.
    persistDeliveredSnapshots()
    completedOrders = listOf(delivered) + completedOrders   // الطلب المُسلَّم يُضاف أول المكتملة
    activeOrders = activeOrders.filter { it.id != order.id }
    // Per-order step flags are dropped so persisted steps hold only active orders.
    arrivedAtRestaurant = arrivedAtRestaurant - order.id
    pickedUp = pickedUp - order.id
    persistSteps()
    justDelivered = delivered   // يُظهر شاشة الإنجاز
    addEarning(delivered)        // يُضيف ربح الطلب
}
