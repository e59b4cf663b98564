package com.brinevan.yola.delivery

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Face-checks a freshly captured selfie, then uploads it; an uploaded photo is handed back as null,
 *  since the view model now holds it. */
internal suspend fun selfieCameraUpload(
    vm: DriverViewModel,
    bitmap: Bitmap,
    setError: (String?) -> Unit,
    setPhoto: (Bitmap?) -> Unit,
    setBusy: (Boolean) -> Unit,
) {
    try {
        // A profile selfie must show exactly one face.
        val faces = withContext(Dispatchers.Default) { countSelfieFaces(bitmap) }
        when {
            // No face count available: upload anyway.
            faces == null -> {
                vm.uploadSelfie(bitmap)
                // Set only after uploadSelfie returns without throwing.
                setPhoto(null)
            }
            faces == 0 -> setError(
                "لم يتم التعرف على وجه في الصورة — أعد الالتقاط بوضوح."
            )
            faces > 1 -> setError(
                "يجب أن يظهر شخص واحد فقط في الصورة — أعد الالتقاط بمفردك."
            )
            else -> {
                vm.uploadSelfie(bitmap)
                setPhoto(null)
            }
        }
    } catch (_: Exception) {
        // Exceptions from face counting or upload land here, leaving the photo in place.
        setError(
            "تعذر رفع الصورة — تحقق من الاتصال وحاول مرة أخرى."
        )
    } finally {
        // Runs on every path, including rejections and exceptions, so the busy flag is always
        // cleared.
        setBusy(false)
    }
}
