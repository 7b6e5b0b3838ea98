/*
 * Registers a "BattleCheck" command that finds the battle the invoking player takes part in and
 * replies with a one-line description of it. The registration callback hands the dispatcher to the
 * private builder, and the executes lambda classifies the battle and sends the text.
 */
package io.github.lanvevan.cobblethemes

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.battles.BattleRegistry
import com.mojang.brigadier.CommandDispatcher
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561

object BattleCheckCommand {
    fun register() {
        // Only the dispatcher is used; the registry access and environment arguments are ignored.
        CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, environment ->
            registerBattleCheckCommand(dispatcher)
        }
    }

    private fun registerBattleCheckCommand(dispatcher: CommandDispatcher<class_2168>) {
        val command = class_2170.method_9247("BattleCheck")
            .executes { ctx ->
                val player = ctx.source.method_44023() ?: return@executes 0

                // A player outside any battle gets null here, which yields "no battle detected".
                val battle = BattleRegistry.getBattleByParticipatingPlayer(player)
                // Cases are tested in order, so a battle flagged both PvW and PvP reports PvW.
                val result = when {
                    battle == null -> "no battle detected"

                    battle.isPvW -> {
                        // Takes the first side whose actors are all wild. A side with no actors
                        // also matches, because all() is true on an empty list.
                        val wildSide = battle.sides.firstOrNull { side ->
                            side.actors.all { it.type == ActorType.WILD }
                        }

                        // Only the first active Pokémon is named. A null anywhere in this chain
                        // falls back to the "(?)" text.
                        val wildPokemon = wildSide?.activePokemon?.firstOrNull()
                            ?.let { active ->
                                active.battlePokemon?.effectedPokemon
                            }

                        if (wildPokemon != null) {
                            "PvW battle with : ${wildPokemon.species.name} (${wildPokemon.form.name})"
                        } else {
                            "PvW battle with (?)"
                        }
                    }

                    battle.isPvN -> "PvN Battle"
                    battle.isPvP -> "PvP Battle"
                    else -> "no battle detected"
                }

                ctx.source.method_9226({ class_2561.method_43470(result) }, false)
                // Returns 1 after replying; the no-player path above returns 0 without sending any
                // text.
                1
            }

        dispatcher.register(command)
    }
}
