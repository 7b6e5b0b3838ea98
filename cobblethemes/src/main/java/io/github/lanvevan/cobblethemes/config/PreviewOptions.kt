package io.github.lanvevan.cobblethemes.config

/** Toggles for the preview area. */
object PreviewOptions {
    /** Preview ordering, identified by [key]. */
    enum class Sort(val key: String) { DEX("dex"), NAME("name"), FORMS("forms") }

    /**
     * These initial values must match reset().
     */
    var sort: Sort = Sort.DEX
    var showNames: Boolean = false
    var searchBar: Boolean = false
    var separateForms: Boolean = false
    /** Whether conflicts are shown. */
    var conflicts: Boolean = true

    /** Restores the defaults. */
    fun reset() {
        // Keep in step with the property initializers above.
        sort = Sort.DEX
        showNames = false
        searchBar = false
        separateForms = false
        conflicts = true
    }
}
