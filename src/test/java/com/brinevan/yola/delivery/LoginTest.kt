/*
 * Runs login and the selfie step through the UI, starting with no stored session or, for the
 * selfie, an empty photo URL. sendCode fills in both fields, asks for a code, then enters a fixed
 * code and verifies it. The verify-otp reply decides whether a session is stored or the flow
 * returns to the phone step. The selfie tests feed in a fake camera result and depend on the face
 * detector, which finds nothing unless OneFaceDetector is installed.
 */
package com.brinevan.yola.delivery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.FaceDetector
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric has no native face detector (FaceDetector finds 0 faces in any image): this one sees one. */
@Implements(FaceDetector::class)
class OneFaceDetector {
    /**
     * Returning 1 whatever the bitmap lets any picture pass the face check; the faces array is
     * left untouched.
     */
    @Implementation fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int = 1
}

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    private fun sendCode(name: String = NAME, phone: String = PHONE) {
        compose.onNodeWithText("الاسم الكامل").performTextInput(name)
        compose.onNodeWithText("07XXXXXXXXX").performTextInput(phone)
        click("إرسال الرمز")
        waitForText("تحقق ودخول")
        // Any code does here, because the verify-otp reply comes from backend.on and is not
        // checked against it.
        compose.onNodeWithText("رمز التحقق").performTextInput("123456")
        click("تحقق ودخول")
    }

    @Test fun loginStoresSessionThatANewViewModelRestores() {
        backend.on("POST /auth/verify-otp", """{"token":"tok9","driver":{"displayName":"$NAME","phone":"$PHONE","photoUrl":"http://p/me.jpg"}}""")
        launch(loggedIn = false)
        sendCode()
        waitForText("الرئيسية")
        assertTrue(backend.sent("POST /auth/verify-otp").single().contains(""""driverName":"$NAME""""))
        // A view model built after the login still sees the session and profile, so both were
        // written to preferences.
        val restored = DriverViewModel(app)
        assertTrue(restored.isLoggedIn)
        assertEquals(NAME, restored.profile.name)
    }

    @Test fun nameMismatchReturnsToPhoneStep() {
        backend.on("POST /auth/verify-otp", """{"error":"name_mismatch"}""", 403)
        launch(loggedIn = false)
        sendCode()
        waitForText("الاسم لا يطابق سجل المكتب — اكتب اسمك كما سجله المكتب واطلب رمزاً جديداً.")
        assertTrue(shows("إرسال الرمز"))
        assertFalse(prefs.contains("yoldeah.driver.session.v1"))
    }

    @Test fun shortPhoneKeepsSendDisabled() {
        launch(loggedIn = false)
        compose.onNodeWithText("الاسم الكامل").performTextInput(NAME)
        // Six digits are short of the eleven in the 07XXXXXXXXX pattern, so the send button stays
        // disabled.
        compose.onNodeWithText("07XXXXXXXXX").performTextInput("077012")
        compose.onNodeWithText("إرسال الرمز").assertIsNotEnabled()
    }

    /** Takes a camera picture on the selfie screen and taps "اعتماد الصورة ✓". */
    private fun takeAndApproveSelfie() {
        // An empty photoUrl leaves a logged-in driver needing a selfie, so the app opens on the
        // camera step.
        launch(photoUrl = "")
        click("فتح الكاميرا 📷")
        onActivity {
            val shadow = shadowOf(it)
            val request = shadow.nextStartedActivityForResult
            val picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
            // Imitates a camera thumbnail: a 640x480 bitmap under the data extra, returned for the
            // request the activity started.
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
        }
        waitForText("اعتماد الصورة ✓")
        click("اعتماد الصورة ✓")
    }

    @Test fun selfieWithoutFaceIsRefused() {
        takeAndApproveSelfie()
        waitForText("لم يتم التعرف على وجه في الصورة — أعد الالتقاط بوضوح.")
        assertTrue(backend.sent("POST /drivers/me/photo").isEmpty())
        assertTrue(vm.needsSelfie)
    }

    @Config(shadows = [OneFaceDetector::class])
    @Test fun acceptedSelfieOpensBoard() {
        backend.on("POST /drivers/me/photo", """{"photoUrl":"http://p/me.jpg"}""")
        takeAndApproveSelfie()
        waitForText("الرئيسية")
        assertFalse(vm.needsSelfie)
        assertTrue(backend.sent("POST /drivers/me/photo").single().contains("imageBase64"))
    }
}
