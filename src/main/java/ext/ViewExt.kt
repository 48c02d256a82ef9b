package ext

import android.view.View
import android.widget.TextView

/**
 * Sets one click handler on every view of the array.
 */
fun Array<out View>.setOnClick(listener: (View) -> Unit) {
    forEach { it.setOnClickListener(listener) }
}

/**
 * The text, trimmed.
 */
fun TextView.textString(): String = text.toString().trim()
