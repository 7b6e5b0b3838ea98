// Stand-in for Cobblemon's ClientBattle, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.battle

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.playersAgainst

class ClientBattle(val side1: ClientBattleSide, val side2: ClientBattleSide) {
    val sides: List<ClientBattleSide> get() = listOf(side1, side2)

    val isPvW: Boolean get() = playersAgainst(ActorType.WILD, sides.map { side -> side.actors.map { it.type } })

    fun findWildActor(): ClientBattleActor? = sides.flatMap { it.actors }.firstOrNull { it.type == ActorType.WILD }
}
