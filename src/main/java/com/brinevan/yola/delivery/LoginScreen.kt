/*
 * Compose screens for a driver's sign-in: a two-step login that first asks the server to send a
 * code for a name and phone number and then verifies that code, followed by a screen that takes a
 * selfie with the camera and passes it to an upload helper. Each screen keeps its form state in
 * remembered Compose state and does network work in coroutines on a scope tied to the screen. The
 * login button sends both steps through runLogin, which allows one step at a time through a busy
 * flag and turns DriverViewModel exceptions into on-screen messages. countSelfieFaces prepares a
 * bitmap for the platform face detector and returns how many faces it found.
 */
package com.brinevan.yola.delivery

import android.graphics.Bitmap
import android.media.FaceDetector
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DriverLoginScreen(vm: DriverViewModel) {
    val scope = rememberCoroutineScope()

    // These values survive recomposition but not configuration changes, because remember is used
    // rather than rememberSaveable.
    var phone by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // codeSent selects the step. When false the form shows name and phone; when true it shows the
    // code field. It also decides which action the button runs and how a generic failure is
    // worded.
    var codeSent by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DeliveryColors.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("🛵", fontSize = 64.sp)
        Spacer(Modifier.height(12.dp))
        Text(
            "يولده — المندوب",
            color = DeliveryColors.primary,
            fontSize = 24.sp,
            fontWeight = FontWeight.Black,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            if (codeSent) "أدخل الرمز المرسل إلى واتساب $phone"
            else "سجّل دخولك بالاسم والرقم المسجلين لدى مكتب يولده",
            color = DeliveryColors.textSecondary,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
        
        Spacer(Modifier.height(20.dp))

        if (!codeSent) {
            LoginField(name, { name = it }, "الاسم الكامل", KeyboardType.Text)
            Spacer(Modifier.height(10.dp))
            LoginField(phone, { phone = it }, "07XXXXXXXXX", KeyboardType.Number)
        } else {
            LoginField(code, { code = it }, "رمز التحقق", KeyboardType.Number)
        }
        
        Spacer(Modifier.height(14.dp))
        
        // For example, the name " Ali " trims to 3 characters and the phone "0771 234 5678" has 11
        // digits, so the first step is enabled. Separators are ignored only for this check; the
        // actions receive the unfiltered phone string.
        val canSubmit = if (codeSent) code.isNotBlank() 
                        else name.trim().length >= 3 && phone.filter { it.isDigit() }.length >= 10
        val buttonEnabled = !busy && canSubmit

        Button(
            onClick = {
                if (codeSent) {
                    // Both branches pass the same state accessors to runLogin, and only the
                    // suspend block differs between them.
                    runLogin(scope, { busy }, { busy = it }, { error = it }, { codeSent }, { codeSent = it }, { code = it }) {
                        verifyCodeAction(vm, phone, code, name)
                    }
                } else {
                    runLogin(scope, { busy }, { busy = it }, { error = it }, { codeSent }, { codeSent = it }, { code = it }) {
                        requestCodeAction(vm, phone) { codeSent = it }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = buttonEnabled,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.primary),
        ) {
            if (busy) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(if (codeSent) "تحقق ودخول" else "إرسال الرمز", modifier = Modifier.padding(vertical = 4.dp), fontWeight = FontWeight.Bold)
            }
        }

        if (codeSent) {
            // Returns to the first step but keeps the name and phone, so the driver can correct
            // them and ask for a new code.
            TextButton(onClick = { codeSent = false; code = ""; error = null }) {
                Text("تغيير الرقم", color = Color.White)
            }
        }

        // The message set by runLogin stays visible until the next attempt clears it or the driver
        // goes back to change the number.
        error?.let {
            Spacer(Modifier.height(10.dp))
            Text(it, color = DeliveryColors.orange, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Runs one login step at a time. It returns at once if a step is already running; otherwise it
 * marks busy, clears the previous error and runs block in a coroutine on scope. A name mismatch
 * also sends the form back to the first step with an empty code field, because the code was issued
 * for the rejected name. busy is reset in finally, so it clears after success and after every
 * caught failure.
 */
private fun runLogin(
    scope: CoroutineScope,
    isBusy: () -> Boolean,
    setBusy: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    isCodeSent: () -> Boolean,
    setCodeSent: (Boolean) -> Unit,
    setCodeField: (String) -> Unit,
    block: suspend () -> Unit,
) {
    // The button is already disabled while busy; this check also covers a click delivered before
    // the disabled state has been recomposed.
    if (isBusy()) return
    setBusy(true)
    setError(null)
    
    scope.launch {
        try { 
            block() 
        } catch (e: DriverViewModel.NotADriverException) {
            setError("هذا الرقم غير مسجل كمندوب لدى يولده — راجع المكتب.")
        } catch (e: DriverViewModel.NameMismatchException) {
            setError("الاسم لا يطابق سجل المكتب — اكتب اسمك كما سجله المكتب واطلب رمزاً جديداً.")
            setCodeSent(false)
            setCodeField("")
        } catch (_: Exception) {
            setError(
                if (isCodeSent())
                    "الرمز غير صحيح أو تعذر الاتصال — حاول مرة أخرى."
                else
                    "تعذر الاتصال بالخادم — حاول مرة أخرى."
            )
        } finally { 
            setBusy(false) 
        }
    }
}

/** Asks the server to send the code to [phone], then reports that it was sent. */
private suspend fun requestCodeAction(vm: DriverViewModel, phone: String, setCodeSent: (Boolean) -> Unit) {
    // If requestLoginOtp throws, setCodeSent is never reached, so a failed request leaves the form
    // on the first step.
    vm.requestLoginOtp(phone)
    setCodeSent(true)
}

/** Verifies the code for this phone and name; failures reach [runLogin] as exceptions. */
private suspend fun verifyCodeAction(vm: DriverViewModel, phone: String, code: String, name: String) =
    vm.verifyLoginOtp(phone, code, name)

/**
 * A shared single-line field used for all three inputs. The keyboard type only suggests a
 * keyboard, so a number field can still receive other characters, and the phone check counts only
 * digits.
 */
@Composable
private fun LoginField(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType,
) {
    OutlinedTextField(
        value = value, 
        onValueChange = onChange, 
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true, 
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            focusedBorderColor = DeliveryColors.primary,
        )
    )
}

/**
 * Counts the faces in src with the platform FaceDetector and returns at most 4, or null if any
 * step throws. The image is scaled so its longer side is at most 480 pixels and is never enlarged.
 * For example, 1920x1080 gives a scale of 0.25 and becomes 480x270. An image of 301x200 keeps its
 * size and then loses one column to become 300x200, because the width must be even. Both sides are
 * kept at 2 or more.
 */
fun countSelfieFaces(src: Bitmap): Int? {
    return try {
        val maxDim = 480f
        val scale = maxDim / maxOf(src.width, src.height)
        val w = if (scale < 1f) (src.width * scale).toInt() else src.width
        val h = if (scale < 1f) (src.height * scale).toInt() else src.height
        // FaceDetector needs an even width and an RGB_565 bitmap
        val scaled = Bitmap.createScaledBitmap(src, (w - w % 2).coerceAtLeast(2), h.coerceAtLeast(2), true)
        val rgb565 = scaled.copy(Bitmap.Config.RGB_565, false)
        val maxFaces = 4
        val faces = Array<FaceDetector.Face?>(maxFaces) { null }
        val fd = FaceDetector(rgb565.width, rgb565.height, maxFaces)
        // findFaces fills the array and returns the number of faces found, and that number becomes
        // the function's result.
        fd.findFaces(rgb565, faces)
    } catch (_: Exception) { null }
}

/**
 * This is the final sign-in step: the driver takes a photo with the camera and confirms it, and
 * selfieCameraUpload then handles the upload and the reset of the screen state.
 */
@Composable
fun DriverSelfieScreen(vm: DriverViewModel) {
    val scope = rememberCoroutineScope()
    var photo by remember { mutableStateOf<Bitmap?>(null) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // TakePicturePreview returns a small preview bitmap, or null when the driver cancels. A null
    // result is ignored, so an earlier photo stays in place.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bmp ->
        if (bmp != null) photo = bmp
    }
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DeliveryColors.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("أهلاً ${vm.profile.name} 👋", color = DeliveryColors.primaryDark, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(8.dp))
        Text("خطوة أخيرة: التقط صورة شخصية واضحة لوجهك.\nتظهر هذه الصورة في ملفك وللمكتب.", color = DeliveryColors.textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
        
        Spacer(Modifier.height(20.dp))
        
        Box(
            modifier = Modifier.size(180.dp).clip(CircleShape).background(DeliveryColors.cardTeal),
            contentAlignment = Alignment.Center,
        ) {
            // Shows the captured photo cropped to the circle, or a camera placeholder until a
            // photo is taken.
            photo?.let {
                Image(it.asImageBitmap(), "الصورة الشخصية", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } ?: Text("📷", fontSize = 56.sp)
        }
        
        Spacer(Modifier.height(20.dp))
        
        // Disabled during an upload so the photo cannot be replaced mid-upload. Once a photo
        // exists, its colour and label switch to a retake style.
        Button(
            onClick = { launcher.launch(null) }, 
            modifier = Modifier.fillMaxWidth(), 
            enabled = !busy, 
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = if (photo == null) DeliveryColors.primary else DeliveryColors.cardTeal)
        ) {
            Text(
                if (photo == null) "فتح الكاميرا 📷" else "إعادة الالتقاط", 
                modifier = Modifier.padding(vertical = 4.dp),
                color = if (photo == null) Color.White else DeliveryColors.primaryDark,
                fontWeight = FontWeight.Bold
            )
        }
        
        // The confirm button exists only while a photo is held, and bmp here is the bitmap that
        // the upload receives.
        photo?.let { bmp ->
            Spacer(Modifier.height(10.dp))
            Button(
                onClick = {
                    busy = true; error = null
                    scope.launch {
                        // The photo captured when the button was pressed is uploaded. selfieCameraUpload
                        // receives setters for the error, the photo and busy, so it owns resetting
                        // them.
                        selfieCameraUpload(vm, bmp, { error = it }, { photo = it }, { busy = it })
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = DeliveryColors.green),
            ) {
                // Shows a spinner while the upload runs, and the confirm label otherwise.
                if (busy) CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                else Text("اعتماد الصورة ✓", modifier = Modifier.padding(vertical = 4.dp), fontWeight = FontWeight.Bold)
            }
        }
        error?.let {
            Spacer(Modifier.height(10.dp))
            Text(it, color = DeliveryColors.orange, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
    }
}
