// Stand-in for Cobblemon's FormData, written from CobbleThemes' calls.
package com.cobblemon.mod.common.pokemon

/** A form of a species: its name and the aspects a Pokémon shows when in it. */
class FormData(val name: String = "Normal", val aspects: List<String> = emptyList()) {
    override fun toString() = name
}
