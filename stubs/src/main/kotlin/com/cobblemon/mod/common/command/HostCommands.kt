// Stand-in for the host's own commands (Cobblemon's battle commands' part): start a wild, PvP or PvN battle, end it, set the biome.
package com.cobblemon.mod.common.command

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.BattleSide
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.pokemon.Pokemon
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.minecraft.SimpleRegistry
import net.minecraft.class_1959
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_7924
import java.util.UUID

/**
 * `/wild <species> [form] [aspect...]` (e.g. `/wild zapdos galar`, `/wild pikachu normal shiny alpha`,
 * `/wild zapdos msd:dmax`), `/pvp`, `/pvn`, `/endbattle`, `/biome <id>`.
 */
object HostCommands {
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(class_2170.method_9247("wild").then(text("pokemon") { source, text -> wild(source, text) }))
        dispatcher.register(class_2170.method_9247("pvp").executes {
            start(it.source, PlayerBattleActor(UUID.randomUUID(), emptyList()), "a player")
        })
        dispatcher.register(class_2170.method_9247("pvn").executes {
            start(it.source, BattleActor(UUID.randomUUID(), ActorType.NPC, emptyList()), "a trainer")
        })
        dispatcher.register(class_2170.method_9247("endbattle").executes {
            val battle = BattleRegistry.getBattleByParticipatingPlayer(player(it.source)) ?: fail("You are not in a battle")
            BattleRegistry.closeBattle(battle)
            it.source.method_9226({ class_2561.method_43470("Battle ended") }, false)
            1
        })
        dispatcher.register(class_2170.method_9247("biome").then(text("id") { source, text -> biome(source, text) }))
    }

    private fun text(name: String, run: (class_2168, String) -> Int) =
        RequiredArgumentBuilder.argument<class_2168, String>(name, StringArgumentType.greedyString())
            .executes { run(it.source, StringArgumentType.getString(it, name)) }

    /** Words after the species: a form's name (its aspects), else an aspect as it is. */
    private fun wild(source: class_2168, text: String): Int {
        val words = text.lowercase().split(' ').filter { it.isNotEmpty() }
        val species = PokemonSpecies.species.firstOrNull {
            it.resourceIdentifier.method_12832() == words[0].substringAfter(':') || it.name.equals(words[0], true)
        } ?: fail("Unknown species ${words[0]}")
        val aspects = words.drop(1).flatMapTo(HashSet()) { word ->
            (species.forms + species.standardForm).firstOrNull { it.name.equals(word, true) }?.aspects ?: listOf(word)
        }
        val pokemon = Pokemon(species, aspects)
        val wild = BattleActor(UUID.randomUUID(), ActorType.WILD, listOf(BattlePokemon(pokemon)))
        return start(source, wild, "${species.name} (${pokemon.form.name})")
    }

    private fun start(source: class_2168, opponent: BattleActor, against: String): Int {
        val player = player(source)
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) fail("You are already in a battle")
        val side = BattleSide(listOf(PlayerBattleActor(player.method_5667(), emptyList())))
        BattleRegistry.startBattle(PokemonBattle(side, BattleSide(listOf(opponent))))
        source.method_9226({ class_2561.method_43470("Battle started against $against") }, false)
        return 1
    }

    /** Sets the biome where the player stands. */
    private fun biome(source: class_2168, text: String): Int {
        val client = class_310.method_1551()
        val world = client.field_1687 ?: fail("No world")
        val registry = world.method_30349().method_33310<class_1959>(class_7924.field_41236).orElse(null) as? SimpleRegistry<class_1959>
        val entry = class_2960.method_12829(text.trim())?.let { registry?.getEntry(it) } ?: fail("Unknown biome ${text.trim()}")
        world.setBiome(client.field_1724.method_24515(), entry)
        source.method_9226({ class_2561.method_43470("Biome set to ${text.trim()}") }, false)
        return 1
    }

    private fun player(source: class_2168) = source.method_44023() ?: fail("Only a player can do that")

    private fun fail(message: String): Nothing = throw CommandSyntaxException(message, "", 0)
}
