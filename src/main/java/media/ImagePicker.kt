package media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo with the camera app or picks one from the gallery, and hands its uri to the
 * callback once the host activity passes its result on.
 */
class ImagePicker(private val callback: Callback) {
    private var fileName = "image"
    private var photoUri: Uri? = null

    interface Callback {
        fun onCancel()
        fun onSuccess(uri: Uri?)
    }

    /** Name, without extension, of the file the camera writes. */
    fun setFileName(name: String) {
        fileName = name
    }

    fun takePhoto(activity: Activity) {
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "$fileName.jpg")
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        photoUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_TAKE)
    }

    fun choosePhoto(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CHOOSE)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel()
            return
        }
        when (requestCode) {
            REQUEST_TAKE -> callback.onSuccess(photoUri)
            REQUEST_CHOOSE -> callback.onSuccess(data?.data)
        }
    }

    companion object {
        const val REQUEST_TAKE = 0x101
        const val REQUEST_CHOOSE = 0x102
    }
}
