package com.brinevan.yola.delivery

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Base64
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import retrofit2.Response

/**
 * The driver session, order board, trip state and today's earnings, kept in
 * sync with the Yola backend by polling the order lists.
 */
class DriverViewModel(app: Application) : AndroidViewModel(app) {
    private val prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    // region Profile — persisted driver account.

    var profile by mutableStateOf(DriverProfile())
        private set

    /** On-duty switch, persisted across launches. */
    var isOnline by mutableStateOf(false)
        private set

    /** Available = `listOrders("preparing","handedToDriver")`, minus the ones
     *  this driver already accepted (those live in [activeOrders]). */
    var availableOrders by mutableStateOf<List<WireOrder>>(emptyList()); private set

    /** This driver's accepted and on-the-way orders. */
    var activeOrders by mutableStateOf<List<WireOrder>>(emptyList())
        internal set

    /** Delivered orders of this driver, newest first. */
    var completedOrders by mutableStateOf<List<WireOrder>>(emptyList())
        internal set

    var incomingOrder by mutableStateOf<WireOrder?>(null); private set
    var showAcceptPrompt by mutableStateOf(false)
    var arrivedAtRestaurant by mutableStateOf<Set<String>>(emptySet())
        internal set
    var pickedUp by mutableStateOf<Set<String>>(emptySet())
        internal set
    var justDelivered by mutableStateOf<WireOrder?>(null)
        internal set

    /** Last trip-step error, shown in the board. */
    var stepError by mutableStateOf<String?>(null)
        internal set

    /** Set when an order this driver was working on was cancelled;
     *  the board surfaces it so the driver knows to stop and drop it. */
    var cancelledAlert by mutableStateOf<String?>(null)
        internal set
    var isAdvancingStep by mutableStateOf(false)
        internal set
    internal var deliveredSnapshots: Map<String, DeliveredSnapshot> = emptyMap()

    /** Today's totals, reset when the date changes. */
    var todayCashCollected by mutableStateOf(0.0)
        private set
    var todayEarnings by mutableStateOf(0.0)
        private set
    var todayDeliveredCount by mutableStateOf(0)
        private set

    /** Every order this driver has delivered on this device. */
    var lifetimeDeliveries by mutableStateOf(0)
        private set

    /** False while the order poll can't reach the server; polling backs off until it recovers. */
    var isReachable by mutableStateOf(true)
        internal set

    /** Last location [onLocationFix] reported; a fixed default position until
     *  the first real fix arrives. */
    var currentLat by mutableStateOf(TalAfarCenter.LAT); private set
    var currentLng by mutableStateOf(TalAfarCenter.LNG); private set
    /** True once at least one real GPS fix landed — the UI marks the
     *  coordinates as unknown until then. */
    var hasRealLocation by mutableStateOf(false)
        private set

    /** Whether the new-order alarm is currently ringing — the UI shows a stop control. */
    var alarmActive by mutableStateOf(false)
        private set

    private var loadedStatsKey = ""

    /** A session token is present — false until the driver logs in (or on first
     *  launch, where there's nothing stored yet). */
    var isLoggedIn by mutableStateOf(false)
        private set

    init {
        restoreProfile()
        restoreSteps()
        restoreDeliveredSnapshots()
        restoreSession()
        restoreTodayStats()
        lifetimeDeliveries = prefs.getInt(LIFETIME_KEY, 0)
        // The switch restores across relaunch; the service only starts with a session.
        isOnline = prefs.getBoolean(ON_DUTY_KEY, false)
        // Requires a stored session too, so a restored on-duty switch without a login doesn't
        // start the service.
        if (isOnline && isLoggedIn) DriverOrderService.start(getApplication())
        viewModelScope.launch { pollOrders() }
        viewModelScope.launch { pingDriverLocationLoop() }
    }

    /** True when logged in but no selfie on file yet — gates the board behind a
     *  one-time portrait capture. */
    val needsSelfie: Boolean get() = isLoggedIn && profile.photoUrl.isBlank()

    /** Records a location fix from the service's live location subscription. */
    fun onLocationFix(lat: Double, lng: Double) {
        currentLat = lat
        currentLng = lng
        hasRealLocation = true
    }

    fun clearStepError() { stepError = null }
    fun clearCancelledAlert() { cancelledAlert = null }

    // region Account session

    private fun restoreSession() {
        val stored = prefs.getString(SESSION_KEY, null) ?: return
        val session = try {
            json.decodeFromString<DriverSession>(stored)
        } catch (e: Exception) {
            return
        }
        // The token is installed before isLoggedIn flips, so the first polls already carry it.
        YolaApiFactory.setAuthToken(session.token)
        profile = profile.copy(name = session.name, phone = session.phone)
        isLoggedIn = true
    }

    /** Sends an SMS code to a phone. Throws an [Exception] on any failure. */
    suspend fun requestLoginOtp(phone: String) {
        val response = YolaApiFactory.api.requestOtp(PhoneAuthRequest(phone))
        if (!response.isSuccessful) throw Exception("request_failed")
    }

    /** Verifies the code; the server matches this phone to a DRIVER account and
     *  checks [name] against it. Throws [NameMismatchException] when the name
     *  doesn't match the account, [NotADriverException] when the phone has no
     *  driver account, and a generic [Exception] for a wrong code. */
    suspend fun verifyLoginOtp(phone: String, code: String, name: String) {
        val response = YolaApiFactory.api.verifyOtp(VerifyOTPRequest(phone, code, driverName = name.trim()))
        // A 403 is checked before the generic failure so a name mismatch isn't reported as a wrong
        // code.
        if (response.code() == 403) throw NameMismatchException()
        if (!response.isSuccessful) throw Exception("wrong_code")
        val result = response.body() ?: throw Exception("wrong_code")
        // A successful verification without a driver record means the phone has no driver account;
        // no token or session is stored then.
        val driver = result.driver ?: throw NotADriverException()
        YolaApiFactory.setAuthToken(result.token)
        // Carry the on-file portrait so a returning driver with a saved selfie
        // skips the capture gate.
        profile = profile.copy(name = driver.displayName, phone = driver.phone, photoUrl = driver.photoUrl.orEmpty())
        saveProfile()
        val session = DriverSession(token = result.token, phone = driver.phone, name = driver.displayName)
        prefs.edit().putString(SESSION_KEY, json.encodeToString(session)).apply()
        isLoggedIn = true
    }

    /** Downscales the captured selfie to at most 600px, uploads it as base64 JPEG
     *  and stores the returned photo URL; a success clears [needsSelfie]. */
    suspend fun uploadSelfie(bitmap: Bitmap) {
        // Scale is relative to the longer side: a 1200x900 image gives 0.5 and becomes 600x450;
        // images already at most 600px are sent unchanged.
        val scale = 600f / maxOf(bitmap.width, bitmap.height)
        val sized = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1),
                true,
            )
        } else bitmap
        val bytes = ByteArrayOutputStream().also { sized.compress(Bitmap.CompressFormat.JPEG, 82, it) }.toByteArray()
        val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
        val response = YolaApiFactory.api.uploadDriverPhoto(PhotoUpload(encoded))
        if (!response.isSuccessful) throw Exception("upload_failed")
        val url = response.body()?.photoUrl ?: throw Exception("upload_failed")
        profile = profile.copy(photoUrl = url)
        saveProfile()
    }

    /** Ends the driver session: drops the token and portrait, goes off duty
     *  and clears the local trip state. */
    fun logout() {
        prefs.edit().remove(SESSION_KEY).apply()
        YolaApiFactory.setAuthToken(null)
        // No session → the duty foreground service stops immediately.
        DriverOrderService.stop(getApplication())
        // Only the portrait is cleared; name and phone stay in the saved profile for the next
        // login.
        profile = profile.copy(photoUrl = "")
        saveProfile()
        // Goes through toggleOnline so the persisted duty flag is cleared and the alarm and prompt
        // are dismissed.
        if (isOnline) toggleOnline()
        availableOrders = emptyList()
        activeOrders = emptyList()
        completedOrders = emptyList()
        incomingOrder = null
        justDelivered = null
        arrivedAtRestaurant = emptySet()
        pickedUp = emptySet()
        persistSteps()
        stopAlarm("logout")
        isLoggedIn = false
    }

    /** Thrown by [verifyLoginOtp] when the typed name doesn't match the account on file. */
    class NameMismatchException : Exception("name_mismatch")

    /** Thrown by [verifyLoginOtp] when the phone is valid but has no driver account. */
    class NotADriverException : Exception("not_a_driver")
    // endregion

    /** While on duty with active trips, posts the current coordinates for each
     *  active order every [LOCATION_PING_MS]. Failed pings are skipped. */
    private suspend fun pingDriverLocationLoop() {
        while (true) {
            // Waits in whole ping intervals, so after going on duty with a trip the first ping can
            // lag by up to 10 seconds.
            while (!isOnline || activeOrders.isEmpty()) delay(LOCATION_PING_MS)
            // Iterates a snapshot of the list; changes made by polls during the pings apply from
            // the next round.
            for (order in activeOrders) {
                try {
                    YolaApiFactory.api.pingDriverLocation(order.id, DriverLocationBody(currentLat, currentLng))
                } catch (e: Exception) {
                    // Best effort; the next round retries.
                }
            }
            delay(LOCATION_PING_MS)
        }
    }

    // endregion

    private fun restoreProfile() {
        val stored = prefs.getString(PROFILE_KEY, null) ?: return
        val restored = try {
            json.decodeFromString<DriverProfile>(stored)
        } catch (e: Exception) {
            return
        }
        profile = restored
    }

    private fun saveProfile() {
        prefs.edit().putString(PROFILE_KEY, json.encodeToString(profile)).apply()
    }

    fun updateProfile(name: String, phone: String, vehicle: String, idNumber: String, serviceType: String) {
        // While signed in the stored account phone wins over the typed value.
        val registeredPhone = if (isLoggedIn) profile.phone else phone.trim()
        profile = profile.copy(
            name = name.trim(),
            // The account phone isn't editable while signed in.
            phone = registeredPhone,
            vehicle = vehicle.trim(),
            idNumber = idNumber.trim().ifEmpty { profile.idNumber },
            serviceType = serviceType.trim().ifEmpty { profile.serviceType },
        )
        saveProfile()
    }

    /** Sets the driver's avatar. */
    fun setAvatar(avatar: String) {
        profile = profile.copy(avatar = avatar)
        saveProfile()
    }

    private fun restoreSteps() {
        val stored = prefs.getString(STEPS_KEY, null) ?: return
        val steps = try {
            json.decodeFromString<DriverSteps>(stored)
        } catch (e: Exception) {
            return
        }
        arrivedAtRestaurant = steps.arrived.toSet()
        pickedUp = steps.picked.toSet()
    }

    /** Persists which orders have been arrived-at / picked up so a mid-trip
     *  restart restores the correct stage of the board. */
    internal fun persistSteps() {
        prefs.edit().putString(
            STEPS_KEY,
            json.encodeToString(DriverSteps(arrivedAtRestaurant.toList(), pickedUp.toList())),
        ).apply()
    }

    private fun restoreDeliveredSnapshots() {
        val stored = prefs.getString(DELIVERED_KEY, null) ?: return
        val snapshots = try {
            json.decodeFromString<DeliveredSnapshots>(stored).byId
        } catch (e: Exception) {
            return
        }
        deliveredSnapshots = snapshots
    }

    /** Persists the per-order snapshots of delivered trip money. */
    internal fun persistDeliveredSnapshots() {
        prefs.edit().putString(
            DELIVERED_KEY,
            json.encodeToString(DeliveredSnapshots(deliveredSnapshots)),
        ).apply()
    }

    private fun todayStatsKey() = STATS_KEY_PREFIX + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    private fun restoreTodayStats() {
        loadedStatsKey = todayStatsKey()
        val stored = prefs.getString(loadedStatsKey, null) ?: return
        val stats = try {
            json.decodeFromString<DriverTodayStats>(stored)
        } catch (e: Exception) {
            return
        }
        todayCashCollected = stats.cash
        todayEarnings = stats.earnings
        todayDeliveredCount = stats.count
    }

    private fun rolloverStatsIfNeeded() {
        if (loadedStatsKey != todayStatsKey()) {
            todayCashCollected = 0.0
            todayEarnings = 0.0
            todayDeliveredCount = 0
            loadedStatsKey = todayStatsKey()
        }
    }

    private fun persistTodayStats() {
        prefs.edit().putString(
            loadedStatsKey,
            json.encodeToString(DriverTodayStats(todayCashCollected, todayEarnings, todayDeliveredCount)),
        ).apply()
    }

    fun toggleOnline() {
        isOnline = !isOnline
        prefs.edit().putBoolean(ON_DUTY_KEY, isOnline).apply()
        if (isOnline) {
            DriverOrderService.start(getApplication())
        } else {
            DriverOrderService.stop(getApplication())
            stopAlarm("driver went offline")
            showAcceptPrompt = false
        }
    }

    // region Order polling

    /**
     * Syncs the order lists from the server. Polls every BASE_POLL_MS while the
     * server is reachable; while it isn't, the interval doubles up to MAX_POLL_MS.
     */
    private suspend fun pollOrders() {
        var interval = BASE_POLL_MS
        while (true) {
            syncFromServer()
            // Back-off from the 3s base while unreachable: 3s, then 6s, then capped at 8s; the
            // first successful sync drops straight back to 3s.
            interval = if (isReachable) BASE_POLL_MS else min(interval * 2, MAX_POLL_MS)
            delay(interval)
        }
    }

    private suspend fun fetchOrders(status: String): List<WireOrder>? =
        try {
            YolaApiFactory.api.listOrders(status).orders
        } catch (e: Exception) {
            null
        }

    private suspend fun syncFromServer() {
        // Off duty the lists are left as they were, and isReachable keeps its last value.
        if (!isOnline) return
        val handed = fetchOrders("handedToDriver")
        val preparing = fetchOrders("preparing")
        val accepted = fetchOrders("acceptedByDriver")
        val onTheWay = fetchOrders("onTheWay")
        val delivered = fetchOrders("delivered")
        val cancelled = fetchOrders("rejected")
        // The rejected list is optional: a failed fetch of it alone doesn't mark the server
        // unreachable, it only skips the cancellation check.
        if (handed == null || preparing == null || accepted == null || onTheWay == null || delivered == null) {
            isReachable = false
            return
        }
        isReachable = true

        // Surface a cancellation of an order this driver was working on, so a
        // dropped job doesn't leave them silently running a dead trip.
        if (!cancelled.isNullOrEmpty()) {
            // Only the first matching cancelled order is surfaced per poll; any other dropped trip
            // is caught on a later poll.
            val dropped = cancelled.firstOrNull { c -> activeOrders.any { it.id == c.id } }
            if (dropped != null) {
                cancelledAlert = "أُلغي الطلب «${dropped.title}» — لا تكمل التوصيل."
                // Removed before the available list is built, so the dropped order can't be
                // filtered out of, or offered back into, this poll's board by its stale active
                // entry.
                activeOrders = activeOrders.filter { it.id != dropped.id }
            }
        }

        val available = (handed + preparing)
            .filterNot { order -> activeOrders.any { it.id == order.id } }
        if (available != availableOrders) {
            availableOrders = available
        }
        // An order stops waiting to be accepted once it's no longer available —
        // drop it from the incoming slot so a driver can't accept a job that's
        // already gone.
        incomingOrder = incomingOrder?.let { current ->
            available.find { it.id == current.id }
        }
        if (incomingOrder == null) {
            incomingOrder = available.firstOrNull()
        }

        // Fire the alert + alarm (which ring repeatedly until dealt with) only
        // when a *new* job arrives — keyed on id+status so a steady pending order
        // doesn't re-prompt on every poll.
        incomingOrder?.let {
            // Keyed on status too, so the same order moving from preparing to handedToDriver
            // re-prompts and rings again.
            val key = "${it.id}:${it.status}"
            if (lastPromptedOrderKey != key) {
                lastPromptedOrderKey = key
                showAcceptPrompt = true
                startAlarm()
            }
        } ?: run {
            lastPromptedOrderKey = null
            showAcceptPrompt = false
            stopAlarm("no available orders")
        }

        // Rebuild this driver's active trip list from the server's acceptedByDriver
        // and onTheWay orders, excluding anything this device has already completed.
        val completedIds = completedOrders.map { it.id }.toSet()
        // Matched by the driver's phone, so a profile phone that differs from the server's
        // driverPhone yields no active trips and no history.
        val refreshedActive = (accepted + onTheWay)
            .filter { it.driverPhone == profile.phone && it.id !in completedIds }
            .distinctBy { it.id }
        // Replaces the list wholesale from the server; a locally accepted order that the server
        // doesn't list yet disappears here until the server reports it.
        if (refreshedActive != activeOrders) {
            activeOrders = refreshedActive
        }

        // Mirror completedOrders from server-delivered rows, overlaying the
        // local snapshot of total, fee and date where one exists.
        var mergedHistory = completedOrders
        for (order in delivered) {
            if (order.driverPhone != profile.phone) continue
            // Rows already in history are never refreshed from the server, so a local row keeps
            // whatever values it was inserted with.
            if (mergedHistory.any { it.id == order.id }) continue
            val snapshot = deliveredSnapshots[order.id]
            // The snapshot captured at delivery wins over the server's total, fee and date for
            // this order.
            val row = if (snapshot != null) order.copy(
                total = snapshot.total,
                deliveryFee = snapshot.deliveryFee,
                date = snapshot.date,
            ) else order
            mergedHistory = listOf(row) + mergedHistory
        }
        // Sorted before trimming so the 50 kept are the newest by date.
        mergedHistory = mergedHistory.sortedWith(DateDescendingComparator())
        // Keep history bounded to the newest 50.
        if (mergedHistory.size > 50) {
            mergedHistory = mergedHistory.take(50)
        }
        if (mergedHistory != completedOrders) {
            completedOrders = mergedHistory
        }
    }

    /** Decline the incoming job — drops it locally (the poll keeps offering). */
    fun rejectIncoming() {
        // Removed only locally; the next poll offers the order again if the server still lists it.
        incomingOrder?.let { job ->
            availableOrders = availableOrders.filterNot { it.id == job.id }
            incomingOrder = null
            showAcceptPrompt = false
            stopAlarm("incoming order dismissed")
        }
    }

    fun acceptIncoming() {
        incomingOrder?.let(::acceptReadyOrder)
    }

    /** Claims a job from a user tap or the polled incoming prompt.
     *  سَحب طلب "جاهز عند المطعم" لهذا الكابتن — إذا لم يعد متاحاً يُحذف من القائمة، ومع 409 يظهر تنبيه بالسبب. */
    fun acceptReadyOrder(order: WireOrder) {
        stopAlarm("order accepted")
        showAcceptPrompt = false
        // Only handedToDriver orders can be claimed; a preparing order is dropped from the
        // incoming slot but stays in the available list.
        if (order.status != "handedToDriver") {
            if (incomingOrder?.id == order.id) incomingOrder = null
            return
        }
        val accepted = order.copy(
            status = "acceptedByDriver",
            driverName = profile.name,
            driverPhone = profile.phone,
        )
        // Guards against a duplicate entry when the same order is accepted twice before a poll.
        if (activeOrders.none { it.id == accepted.id }) {
            activeOrders = activeOrders + accepted
        }
        availableOrders = availableOrders.filterNot { it.id == order.id }
        if (incomingOrder?.id == order.id) incomingOrder = null

        // The local claim is optimistic: the board shows the trip at once and rolls it back if the
        // server refuses or the call throws.
        viewModelScope.launch {
            // Claim the job on the server; drop the local claim if it's refused.
            // A thrown call yields null and marks the server unreachable; a non-2xx response does not
            // touch reachable.
            val response: Response<Unit>? = try {
                YolaApiFactory.api.updateStatus(
                    order.id,
                    StatusUpdate(status = "acceptedByDriver", driverName = profile.name, driverPhone = profile.phone),
                )
            } catch (_: Exception) {
                isReachable = false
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
    }

    /** Marks arrival locally, then persists via [persistSteps]. */
    fun markArrivedAtRestaurant(order: WireOrder) {
        arrivedAtRestaurant = arrivedAtRestaurant + order.id
        persistSteps()
    }

    /**
     * الخطوة "خذ الطلب والتوجه للزبون": يُرسل الحالة "onTheWay" إلى الـ server، وعند النجاح فقط
     * يُسجَّل الطلب كمُستلَم محلياً وتُحدَّث حالته؛ عند الفشل يظهر خطأ الخطوة.
     */
    fun markOnTheWay(order: WireOrder) {
        // A second tap before the server responds must not fire a second
        // request — mirrors markDelivered.
        if (isAdvancingStep) return
        isAdvancingStep = true
        viewModelScope.launch {
            val response: Response<Unit>? = try {
                YolaApiFactory.api.updateStatus(order.id, StatusUpdate(status = "onTheWay"))
            } catch (_: Exception) { null }
            isAdvancingStep = false
            // Local state changes only after the server accepts onTheWay, so a failed call leaves the
            // order unpicked.
            if (response == null || !response.isSuccessful) {
                isReachable = false
                stepError = "تعذّر تسجيل استلام الطلب — تحقق من الاتصال وحاول مرة أخرى."
                return@launch
            }
            isReachable = true
            pickedUp = pickedUp + order.id
            persistSteps()
            // تحديث حالة الطلب محلياً
            activeOrders = activeOrders.map { if (it.id == order.id) it.copy(status = "onTheWay") else it }
        }
    }

    /**
     * Closes the trip. Ignored when the order is already in [completedOrders]
     * or while another step is in flight ([isAdvancingStep]).
     * تسليم الطلب بكود التسليم — عند النجاح يُنقل الطلب إلى المكتملة مع إظهار شاشة الإنجاز؛ 403 يعني كوداً خاطئاً.
     */
    fun markDelivered(order: WireOrder, deliveryCode: String) {
        // Checked first so a trip already in history never reaches the server again, even when no
        // other step is in flight.
        if (completedOrders.any { it.id == order.id }) return
        if (isAdvancingStep) return
        isAdvancingStep = true
        viewModelScope.launch {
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
            isAdvancingStep = false
            if (codeRejected) {
                stepError = "رمز التسليم غير صحيح — اسأل الزبون عن الرمز الظاهر في تطبيقه."
                return@launch
            }
            if (!apiOk) {
                isReachable = false
                stepError = "تعذّر تسجيل التسليم — تحقق من الاتصال وحاول مرة أخرى."
                return@launch
            }
            isReachable = true
            // Date is epoch seconds as a Double, e.g. 1500 ms gives 1.5; if the order already left
            // activeOrders, nothing further is recorded.
            val delivered = activeOrders.find { it.id == order.id }?.copy(status = "delivered", date = System.currentTimeMillis() / 1000.0) ?: return@launch
            // لقطة أرقام الطلب لحظة التسليم.
            // Snapshot taken from the order as the driver saw it, before later polls can
            // replace its money fields in history.
            deliveredSnapshots = deliveredSnapshots + (delivered.id to DeliveredSnapshot(
                delivered.total, delivered.deliveryFee, delivered.date,
            ))
            // Snapshot is persisted before the order moves lists, keeping the delivered figures even if
            // later steps change it.
            persistDeliveredSnapshots()
            // Prepended so it shows newest-first without waiting for the next sync's sort.
            completedOrders = listOf(delivered) + completedOrders   // الطلب المُسلَّم يُضاف أول المكتملة
            activeOrders = activeOrders.filter { it.id != order.id }
            // Per-order step flags are dropped so persisted steps hold only active orders.
            arrivedAtRestaurant = arrivedAtRestaurant - order.id
            pickedUp = pickedUp - order.id
            persistSteps()
            justDelivered = delivered   // يُظهر شاشة الإنجاز
            // Counted only on a server-confirmed delivery, so a failed or refused attempt
            // never touches the totals.
            addEarning(delivered)        // يُضيف ربح الطلب
        }
    }

    /** Dismiss the receipt → back to the waiting board. */
    fun finishTrip() {
        justDelivered = null
    }

    /** Books a delivered order into today's driver stats and the lifetime count. */
    internal fun addEarning(order: WireOrder) {
        // Resets the totals first if the date changed since they were loaded, so a delivery after
        // midnight starts a fresh day.
        rolloverStatsIfNeeded()
        todayDeliveredCount += 1
        todayEarnings += order.driverCut
        // Cash collected counts the full order total, while earnings count only driverCut.
        todayCashCollected += order.total
        lifetimeDeliveries += 1
        // Written at once, apart from today's stats, so the lifetime count survives even if the
        // stats key changes.
        prefs.edit().putInt(LIFETIME_KEY, lifetimeDeliveries).apply()
        persistTodayStats()
    }

    // endregion

    // region New-order alarm — rings loudly until the driver deals with the job.

    private var alarmJob: Job? = null

    /** Marks the order/status a prompt has already fired for, so the alarm
     *  doesn't re-trigger on every status poll of an order that's just waiting. */
    private var lastPromptedOrderKey: String? = null

    /** Starts the repeating alarm + vibration. Idempotent — does nothing if the
     *  alarm is already sounding (a second incoming order joins the same wave).
     *  Rings until [stopAlarm] is called (accept / decline / manual stop / offline). */
    private fun startAlarm() {
        // Checking and setting alarmActive together keeps a second new order from starting a
        // second loop.
        if (alarmActive) return
        alarmActive = true
        Log.i(ALARM_TAG, "New-order alarm started")
        alarmJob = viewModelScope.launch {
            // STREAM_ALARM so it's audible like an alarm (not gated by the music
            // volume), held at max. If unavailable, skip quietly — the vibration
            // wave below still fires.
            val tone = try {
                ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME)
            } catch (e: RuntimeException) {
                Log.w(ALARM_TAG, "ToneGenerator unavailable", e)
                null
            }
            try {
                while (alarmActive) {
                    tone?.let {
                        try {
                            it.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1200)
                        } catch (e: Exception) {
                            Log.w(ALARM_TAG, "startTone failed", e)
                        }
                    }
                    vibrate()
                    delay(ALARM_REPEAT_MS)
                }
            } finally {
                tone?.release()
            }
        }
    }

    /** Stops the alarm — rejecting/accepting the offer, the driver tapping Stop,
     *  going offline, or leaving the board. Idempotent. */
    fun stopAlarm(reason: String = "user") {
        if (!alarmActive) return
        // Cleared before cancelling so the loop's condition also ends it if cancellation arrives
        // late.
        alarmActive = false
        alarmJob?.cancel()
        alarmJob = null
        Log.i(ALARM_TAG, "New-order alarm stopped ($reason)")
    }

    private fun vibrate() {
        try {
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (getApplication<Application>().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
                    .defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                getApplication<Application>().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            // A strong, long pulse each wave so it can't be missed in a pocket.
            vibrator.vibrate(VibrationEffect.createOneShot(700, VibrationEffect.DEFAULT_AMPLITUDE))
        } catch (e: Exception) {
            Log.w(ALARM_TAG, "vibrate failed", e)
        }
    }

    override fun onCleared() {
        // Stops the loop and sets the flag back before the scope is torn down.
        stopAlarm("view model cleared")
        super.onCleared()
    }

    // endregion

    companion object {
        private const val PREFS_NAME = "yola_delivery"
        private const val PROFILE_KEY = "yola.driver-profile.v1"
        private const val SESSION_KEY = "yoldeah.driver.session.v1"
        private const val ON_DUTY_KEY = "yoldeah.driver.onDuty"
        private const val LIFETIME_KEY = "yoldeah.driver.lifetime"
        private const val STEPS_KEY = "yoldeah.driver.steps.v1"
        private const val DELIVERED_KEY = "yoldeah.driver.delivered.v1"
        private const val STATS_KEY_PREFIX = "yoldeah.driver.stats."

        /** Poll interval while the server is reachable. */
        private const val BASE_POLL_MS = 3_000L
        /** Upper bound of the poll back-off while the server is unreachable. */
        private const val MAX_POLL_MS = 8_000L
        /** Interval of the location pings while on a trip. */
        private const val LOCATION_PING_MS = 10_000L

        private const val ALARM_TAG = "DriverAlarm"
        /** the wave repeats — rings until the driver accepts, declines, stops it, or goes offline */
        private const val ALARM_REPEAT_MS = 3_000L
    }
}
