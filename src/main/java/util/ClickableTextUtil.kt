/*
 * Builds a SpannableString in which the service and privacy phrases are coloured and tappable. A
 * tap opens WebActivity with that phrase, stripped of its 《 》 brackets, as the title, together
 * with the matching page. The TextView needs LinkMovementMethod, or its spans get no clicks.
 */
package util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jj.question.ui.web.WebActivity

object ClickableTextUtil {
    const val SERVICE_URL = "https://www.app-site.example/service.html"
    const val PRIVACY_URL = "https://www.app-site.example/user.html"

    /**
     * Shows content with the service and privacy phrases in the given colour; a tap on one opens
     * its page.
     */
    fun setClickableText(context: Context, textView: TextView, content: String, service: String, privacy: String, colorRes: Int) {
        val text = SpannableString(content)
        val color = ContextCompat.getColor(context, colorRes)
        listOf(service to SERVICE_URL, privacy to PRIVACY_URL).forEach { (phrase, url) ->
            val start = content.indexOf(phrase)
            // A phrase that does not occur in content gets no span.
            if (start < 0) return@forEach
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // trim removes only leading and trailing book-title brackets, so 《Terms》
                    // becomes Terms.
                    WebActivity.start(context, phrase.trim('《', '》'), url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Only the colour is set, without calling super, so the link is drawn without
                    // the usual underline.
                    ds.color = color
                }
            }, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
