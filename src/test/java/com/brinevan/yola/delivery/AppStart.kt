package com.brinevan.yola.delivery

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app here (run by start.sh, not by the test suite): MainActivity under Robolectric against the
 * stubs/ backend at the default base URL, leaving PNGs of what it shows under target/. With -Dyola.name and
 * -Dyola.phone it logs in as a driver, with the code that the backend prints in -Dyola.otpLog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AppStart {
    /**
     * Launches MainActivity before start() runs.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun screenshot(name: String) {
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        // The bitmap matches the decor view; 400x800 dp at xhdpi (2x) gives 800x1600 px.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${file.absolutePath}")
    }

    /**
     * Polls for up to 20 s; it fails if the text never appears.
     */
    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun start() {
        println("Backend: ${YolaApiFactory.baseUrl}")
        screenshot("app-start")
        val name = System.getProperty("yola.name").orEmpty()
        val phone = System.getProperty("yola.phone").orEmpty()
        // Without both properties only the start screenshot is taken.
        if (name.isEmpty() || phone.isEmpty()) return
        // Defaults to target/backend.log when -Dyola.otpLog is absent.
        val log = File(System.getProperty("yola.otpLog", "target/backend.log"))
        // Lines are counted before sending, so an older code for the same phone already in the log
        // is skipped.
        val before = log.readLines().size
        compose.onNodeWithText("الاسم الكامل").performTextInput(name)
        compose.onNodeWithText("07XXXXXXXXX").performTextInput(phone)
        compose.onNodeWithText("إرسال الرمز").performClick()
        waitForText("تحقق ودخول")
        // The driver reads the code where the backend prints it in place of an SMS.
        val code = log.readLines().drop(before).last { phone in it }.substringAfterLast(' ')
        println("Code from the backend's console: $code")
        compose.onNodeWithText("رمز التحقق").performTextInput(code)
        compose.onNodeWithText("تحقق ودخول").performClick()
        // Logged in: the selfie step (or the board, for a driver with a photo on file).
        compose.waitUntil(20_000) {
            // Either screen ends the wait, because which one follows login depends on whether the
            // driver has a photo.
            listOf("فتح الكاميرا 📷", "الرئيسية").any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        screenshot("app-after-login")
    }
}
