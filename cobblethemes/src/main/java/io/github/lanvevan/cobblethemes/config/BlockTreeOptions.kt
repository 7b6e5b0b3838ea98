package io.github.lanvevan.cobblethemes.config

/**
 * In-menu settings for the species/forms tree. Session-only state: nothing is stored,
 * so it resets on restart.
 */
object BlockTreeOptions {
    /** Whether each form gets its own branch instead of folding under its species. */
    var separateForms = false

    /** Whether conflicts are marked in the tree. */
    var conflicts = true
}
