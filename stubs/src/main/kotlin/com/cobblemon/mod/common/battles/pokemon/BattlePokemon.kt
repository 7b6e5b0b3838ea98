// Stand-in for Cobblemon's BattlePokemon, written from CobbleThemes' calls.
package com.cobblemon.mod.common.battles.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon

/** A Pokémon as it takes part in a battle. */
class BattlePokemon(val effectedPokemon: Pokemon)
