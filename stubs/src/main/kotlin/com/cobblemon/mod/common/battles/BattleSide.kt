// Stand-in for Cobblemon's BattleSide, written from CobbleThemes' calls.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor

class BattleSide(val actors: List<BattleActor>) {
    val activePokemon: List<ActiveBattlePokemon> get() = actors.flatMap { it.activePokemon }
}
