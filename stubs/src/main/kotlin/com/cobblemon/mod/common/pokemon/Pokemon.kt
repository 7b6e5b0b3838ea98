// Stand-in for Cobblemon's Pokemon, written from CobbleThemes' calls.
package com.cobblemon.mod.common.pokemon

class Pokemon(var species: Species, var aspects: Set<String> = emptySet()) {
    /** The form its aspects put it in. */
    val form: FormData get() = species.getForm(aspects)
}
