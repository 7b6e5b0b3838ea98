// Stand-in for Cobblemon's BattleRegistry, written from CobbleThemes' calls.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon
import com.cobblemon.mod.common.client.battle.ClientBattle
import com.cobblemon.mod.common.client.battle.ClientBattleActor
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon
import com.cobblemon.mod.common.client.battle.ClientBattleSide
import com.cobblemon.mod.common.client.net.battle.BattleMusicHandler
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3222
import java.util.UUID

/** The battles going on, on the server. */
object BattleRegistry {
    private val DEFAULT_MUSIC = class_2960.method_60655("cobblemon", "battle.pvw.default")
    private val battles = LinkedHashMap<UUID, PokemonBattle>()

    /**
     * Starts [battle]: fires BATTLE_STARTED_POST, then sends each player the battle (as its client sees it)
     * and a BattleMusicPacket with the player's battle theme, or the default one.
     */
    fun startBattle(battle: PokemonBattle) {
        battles[battle.battleId] = battle
        CobblemonEvents.BATTLE_STARTED_POST.emit(BattleStartedPostEvent(battle))
        for (actor in battle.actors.filterIsInstance<PlayerBattleActor>()) {
            val packet = BattleMusicPacket(actor.battleTheme ?: DEFAULT_MUSIC)
            sendTo(actor.uuid) { client ->
                CobblemonClient.battle = ClientBattle(clientSide(battle.side1), clientSide(battle.side2))
                BattleMusicHandler.handle(packet, client)
            }
        }
    }

    /** Ends [battle]: its players' clients leave it and their battle music fades out. */
    fun closeBattle(battle: PokemonBattle) {
        battles.remove(battle.battleId)
        for (actor in battle.actors.filterIsInstance<PlayerBattleActor>()) {
            sendTo(actor.uuid) { client ->
                CobblemonClient.battle = null
                BattleMusicHandler.handle(BattleMusicPacket(null), client)
            }
        }
    }

    /** The battle in which [player] is one of the player actors, if any. */
    fun getBattleByParticipatingPlayer(player: class_3222): PokemonBattle? {
        val uuid = player.method_5667()
        return battles.values.firstOrNull { battle ->
            battle.actors.any { it is PlayerBattleActor && it.uuid == uuid }
        }
    }

    /** Runs [handle] on the client's thread when the player [uuid] is the client's own (the only one connected). */
    private fun sendTo(uuid: UUID, handle: (class_310) -> Unit) {
        val client = class_310.method_1551() ?: return
        if (client.field_1724?.method_5667() == uuid) client.execute { handle(client) }
    }

    private fun clientSide(side: BattleSide) = ClientBattleSide(side.actors.map { actor ->
        ClientBattleActor(actor.type).also { seen ->
            actor.activePokemon.mapTo(seen.activePokemon) { active ->
                ActiveClientBattlePokemon(seen, active.battlePokemon?.effectedPokemon?.let { ClientBattlePokemon(it.species, it.aspects) })
            }
        }
    })
}
