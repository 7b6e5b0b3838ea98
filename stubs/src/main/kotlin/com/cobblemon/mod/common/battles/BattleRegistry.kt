// Stand-in for Cobblemon's BattleRegistry, written from CobbleThemes' calls.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import net.minecraft.class_3222
import java.util.UUID

/** The battles going on, on the server. */
object BattleRegistry {
    private val battles = LinkedHashMap<UUID, PokemonBattle>()

    fun startBattle(battle: PokemonBattle) {
        battles[battle.battleId] = battle
    }

    fun closeBattle(battle: PokemonBattle) {
        battles.remove(battle.battleId)
    }

    /** The battle in which [player] is one of the player actors, if any. */
    fun getBattleByParticipatingPlayer(player: class_3222): PokemonBattle? {
        val uuid = player.method_5667()
        return battles.values.firstOrNull { battle ->
            battle.actors.any { it is PlayerBattleActor && it.uuid == uuid }
        }
    }
}
