// Stand-in for Cobblemon's ClientBattlePokemon, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.battle

import com.cobblemon.mod.common.client.entity.PokemonFloatingState
import com.cobblemon.mod.common.pokemon.Species

/** A Pokémon in battle as the client sees it: its species and the aspects it shows. */
class ClientBattlePokemon(var species: Species, aspects: Set<String> = emptySet()) {
    val state = PokemonFloatingState(aspects)
}
