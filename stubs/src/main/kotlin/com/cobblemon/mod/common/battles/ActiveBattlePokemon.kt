// Stand-in for Cobblemon's ActiveBattlePokemon, written from CobbleThemes' calls.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon

/** A slot on the field of an actor, holding the Pokémon sent out there, if any. */
class ActiveBattlePokemon(val actor: BattleActor, var battlePokemon: BattlePokemon? = null)
