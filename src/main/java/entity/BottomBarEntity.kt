/*
 * Holds the state of one bottom bar tab: its text, two icons and a selected flag.
 */
package entity

class BottomBarEntity {
    var text: String? = null
    var normalIcon: Int = 0
    var selectIcon: Int = 0
    var isSelect: Boolean = false
}
