package res

/**
 * Window animations of the dialogs: sliding for bottom sheets, fading for centred dialogs.
 */
object WindowAnimStyle {
    val bottom = android.R.style.Animation_InputMethod
    val center = android.R.style.Animation_Dialog
}
