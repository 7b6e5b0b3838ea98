package io.github.lanvevan.cobblethemes

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor

object Battle {

    fun register() {
        CobblemonEvents.BATTLE_STARTED_POST.subscribe { event ->
            val battle = event.battle

            Cobblemon.LOGGER.info("[Battle] Event fired for battle ${battle.battleId}")

            if (!battle.isPvW()) return@subscribe

            val wildSide = battle.sides.firstOrNull { side ->
                side.actors.all { actor -> actor.type == ActorType.WILD }
            } ?: return@subscribe
            val wildPokemon = wildSide.actors.flatMap { it.pokemonList }.firstOrNull()?.effectedPokemon ?: return@subscribe

            val speciesId = wildPokemon.species.resourceIdentifier
            val form = wildPokemon.form.name.lowercase()
            val labels = wildPokemon.species.labels

            Cobblemon.LOGGER.info("[Battle] Pokémon detected: $speciesId (form=$form, labels=$labels)")

            val theme = BattleThemes.getTheme(speciesId, form, labels)

            Cobblemon.LOGGER.info("[Battle] → Theme selected: $theme")

            battle.actors.filterIsInstance<PlayerBattleActor>().forEach { actor ->
                Cobblemon.LOGGER.info("[Battle] Applying theme to player ${actor.uuid}")
                        actor.setBattleTheme(theme)
            }
        }
    }
}
