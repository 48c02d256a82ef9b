package util

import android.graphics.Bitmap
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileOutputStream

object CommonUtils {
    /**
     * Writes the bitmap as a JPEG in the cache folder and returns the file.
     */
    fun saveBitmap(bitmap: Bitmap): File {
        val file = File(Utils.getApp().cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /**
     * Whether the text holds an emoji: pictographs, symbols and dingbats, or the joiner and
     * variation selector that build them.
     */
    fun containsEmoji(text: String): Boolean {
        return text.codePoints().anyMatch {
            it in 0x1F000..0x1FAFF || it in 0x2600..0x27BF || it in 0x2B00..0x2BFF || it == 0x200D || it == 0xFE0F
        }
    }
}
