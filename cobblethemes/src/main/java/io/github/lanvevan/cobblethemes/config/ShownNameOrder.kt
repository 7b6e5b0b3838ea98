/*
 * Sorts shown preview entries by their base species' display name, ignoring case, in plain
 * character-code order.
 */
package io.github.lanvevan.cobblethemes.config

class ShownNameOrder : Comparator<PokemonPreviewPanel.Shown> {
    override fun compare(a: PokemonPreviewPanel.Shown, b: PokemonPreviewPanel.Shown): Int {
        val aName = a.species.base.displayName.lowercase()
        val bName = b.species.base.displayName.lowercase()
        // Forms of the same base species compare equal here, returning zero.
        return aName.compareTo(bName)
    }
}
