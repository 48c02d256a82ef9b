package theme

import common.R

object AppColors {
    /** Colour resource of the status bar. */
    val STATUS_BAR = R.color.white
}
