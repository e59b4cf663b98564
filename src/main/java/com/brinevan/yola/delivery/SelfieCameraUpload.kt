package com.brinevan.yola.delivery

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Face-checks a freshly captured selfie, then uploads it. */
internal suspend fun selfieCameraUpload(
    vm: DriverViewModel,
    bitmap: Bitmap,
    selfieError: MutableState<String?>,
    selfieSaved: MutableState<Boolean>,
    selfieBusy: MutableState<Boolean>,
) {
    try {
        // A profile selfie must show exactly one face.
        val faces = withContext(Dispatchers.Default) { countSelfieFaces(bitmap) }
        when {
            // No face count available: upload anyway.
            faces == null -> {
                vm.uploadSelfie(bitmap)
                // Set only after uploadSelfie returns without throwing.
                selfieSaved.value = true
            }
            faces == 0 -> selfieError.value =
                "لم يتم التعرف على وجه في الصورة — أعد الالتقاط بوضوح."
            faces > 1 -> selfieError.value =
                "يجب أن يظهر شخص واحد فقط في الصورة — أعد الالتقاط بمفردك."
            else -> {
                vm.uploadSelfie(bitmap)
                selfieSaved.value = true
            }
        }
    } catch (_: Exception) {
        // Exceptions from face counting or upload land here, leaving selfieSaved unchanged.
        selfieError.value =
            "تعذر رفع الصورة — تحقق من الاتصال وحاول مرة أخرى."
    } finally {
        // Runs on every path, including rejections and exceptions, so the busy flag is always
        // cleared.
        selfieBusy.value = false
    }
}
