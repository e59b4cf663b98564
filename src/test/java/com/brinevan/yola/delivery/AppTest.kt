package com.brinevan.yola.delivery

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/**
 * Stored as the session phone, and matched against driverPhone to tell this driver's orders apart.
 */
const val PHONE = "07701234567"
const val NAME = "Ali Hassan"

/** An order as the backend sends it. */
fun order(id: String, status: String, total: Int = 24000, date: Int = 100, driverPhone: String? = null) =
    """{"id":"$id","title":"Order $id","status":"$status","total":$total,"date":$date,"storeLat":36.37,"storeLng":42.44,""" +
        """"address":{"landmark":"Mosque $id","lat":36.38,"lng":42.45},"items":[{"name":"Kebab","quantity":2,"price":8000}]""" +
        (driverPhone?.let { ""","driverPhone":"$it"""" } ?: "") + "}"

/**
 * With no arguments this is the empty list the Backend answers by default.
 */
fun orders(vararg list: String) = """{"orders":[${list.joinToString(",")}]}"""

/**
 * Default Json rejects unknown keys, so WireOrder must accept every key order() writes.
 */
fun wire(json: String): WireOrder = Json.decodeFromString(json)

/** Runs the main looper (with [idle]) until [condition] holds: network replies land on it. */
fun waitFor(idle: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, condition: () -> Boolean) {
    // 8 s deadline, idling every 10 ms; on timeout check throws IllegalStateException.
    val end = System.currentTimeMillis() + 8000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 8 s" }
        idle()
        Thread.sleep(10)
    }
}

/**
 * The backend on MockWebServer: answers "METHOD path" from [on]'s routes (order lists default to
 * empty), and records every request.
 */
class Backend : Dispatcher() {
    /**
     * Concurrent collections because MockWebServer dispatches on its own thread while the test
     * reads and registers.
     */
    private val routes = ConcurrentHashMap<String, MockResponse>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val server = MockWebServer().also { it.dispatcher = this; it.start() }

    fun on(route: String, body: String = "{}", code: Int = 200) {
        // A later on() for the same route replaces the earlier answer.
        routes[route] = MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
    }

    /** The bodies of the requests sent to [route]. */
    fun sent(route: String) = requests.filter { "${it.method} ${it.path}" == route }.map { it.body.clone().readUtf8() }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Recorded before routing, so unmatched requests show up in sent() too.
        requests += request
        // Keys include the query string, so "GET /orders?status=x" must match exactly. Unmatched
        // requests get 200 with "{}", or an empty order list.
        return routes["${request.method} ${request.path}"] ?: MockResponse().setHeader("Content-Type", "application/json")
            .setBody(if (request.path!!.startsWith("/orders?")) orders() else "{}")
    }
}

/** Starts [MainActivity] against a [Backend], with the driver state stored as a previous run left it. */
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    val backend = Backend()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val prefs get() = app.getSharedPreferences("yola_delivery", 0)
    private var scenario: ActivityScenario<MainActivity>? = null

    /** Points the app at [backend] and stores a session (unless [loggedIn] is false). */
    fun store(loggedIn: Boolean = true, onDuty: Boolean = false, photoUrl: String = "${backend.server.url("/")}me.jpg") {
        // Each test's server has a new port, so the singleton api must be rebuilt here.
        YolaApiFactory.baseUrl = backend.server.url("/").toString()
        // YolaApiFactory lives across tests, so a token left by the last one is cleared.
        YolaApiFactory.setAuthToken(null)
        // clear() wipes the previous test's state; onDuty is always written.
        val edit = prefs.edit().clear().putBoolean("yoldeah.driver.onDuty", onDuty)
        if (loggedIn) {
            edit.putString("yoldeah.driver.session.v1", Json.encodeToString(DriverSession("tok", PHONE, NAME)))
                .putString("yola.driver-profile.v1", Json.encodeToString(DriverProfile(NAME, PHONE, photoUrl)))
        }
        // commit() writes synchronously, so the activity or view model built next reads these
        // values.
        edit.commit()
    }

    fun launch(loggedIn: Boolean = true, onDuty: Boolean = false, photoUrl: String = "${backend.server.url("/")}me.jpg") {
        store(loggedIn, onDuty, photoUrl)
        // The view model factory is a static singleton holding the first test's Application: drop it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun <T> onActivity(block: (MainActivity) -> T): T {
        var result: T? = null
        // Runs block on the main thread before returning, so result is set by then.
        scenario!!.onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** The activity's one view model. */
    val vm: DriverViewModel get() = onActivity { ViewModelProvider(it)[DriverViewModel::class.java] }

    /**
     * Any number of matches counts; onNodeWithText would fail on zero or several.
     */
    fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Waits, recomposing, until [condition] holds. */
    fun waitForUi(condition: () -> Boolean) = waitFor({ compose.waitForIdle() }, condition)

    fun waitForText(text: String) = waitForUi { shows(text) }

    /**
     * Needs exactly one node with this text.
     */
    fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * The activity closes before the server stops, so its last calls don't hit a dead port.
     */
    @After fun tearDown() {
        scenario?.close()
        backend.server.shutdown()
    }
}
