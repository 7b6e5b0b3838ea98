// Stand-in for Cobblemon's BattleActor, written from CobbleThemes' calls.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.battles.ActiveBattlePokemon
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import java.util.UUID

/** One party of a battle side: a player, an NPC or a wild Pokémon, with its team. */
open class BattleActor(val uuid: UUID, val type: ActorType, val pokemonList: List<BattlePokemon>) {
    /** Its slots on the field. */
    val activePokemon = mutableListOf<ActiveBattlePokemon>()
}
