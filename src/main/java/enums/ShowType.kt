package enums

/**
 * How a request shows its progress and errors: loading dialog and toasts, status pages in place
 * of the content, or nothing.
 */
enum class ShowType {
    TOAST, REPLACE, NULL
}
