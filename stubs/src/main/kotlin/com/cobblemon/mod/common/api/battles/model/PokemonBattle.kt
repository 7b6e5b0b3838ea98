// Stand-in for Cobblemon's PokemonBattle, written from CobbleThemes' calls.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.battles.model.actor.playersAgainst
import com.cobblemon.mod.common.battles.ActiveBattlePokemon
import com.cobblemon.mod.common.battles.BattleSide
import java.util.UUID

/** A singles battle between two sides; each actor starts with its lead Pokémon on the field. */
class PokemonBattle(val side1: BattleSide, val side2: BattleSide, val battleId: UUID = UUID.randomUUID()) {
    val sides: List<BattleSide> get() = listOf(side1, side2)
    val actors: List<BattleActor> get() = sides.flatMap { it.actors }

    val isPvP: Boolean get() = playersAgainst(ActorType.PLAYER, actorTypes())
    val isPvW: Boolean get() = playersAgainst(ActorType.WILD, actorTypes())
    val isPvN: Boolean get() = playersAgainst(ActorType.NPC, actorTypes())

    init {
        for (actor in actors) {
            if (actor.activePokemon.isEmpty()) actor.activePokemon += ActiveBattlePokemon(actor, actor.pokemonList.firstOrNull())
        }
    }

    private fun actorTypes() = sides.map { side -> side.actors.map { it.type } }
}
