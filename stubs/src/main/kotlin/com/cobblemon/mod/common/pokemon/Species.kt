// Stand-in for Cobblemon's Species, written from CobbleThemes' calls.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_2960

class Species(
    val resourceIdentifier: class_2960,
    val name: String,
    val nationalPokedexNumber: Int,
    val labels: Set<String> = emptySet(),
    val forms: List<FormData> = emptyList(),
) {
    /** The form without aspects, the one a Pokémon is in when no other form's aspects match. */
    val standardForm: FormData = forms.firstOrNull { it.aspects.isEmpty() } ?: FormData()

    /** The form whose aspects the Pokémon all has (the most specific one), else the standard form. */
    fun getForm(aspects: Set<String>): FormData =
        forms.filter { it.aspects.isNotEmpty() && aspects.containsAll(it.aspects) }
            .maxByOrNull { it.aspects.size } ?: standardForm

    override fun toString() = name
}
