/*
 * Orders species by base display name, lowercased first, so names differing only in case compare
 * as equal.
 */
package io.github.lanvevan.cobblethemes.config

class SpeciesNameOrder : Comparator<PokemonDex.Species> {
    override fun compare(a: PokemonDex.Species, b: PokemonDex.Species) = compareValues(
        a.base.displayName.lowercase(),
        b.base.displayName.lowercase(),
    )
}
