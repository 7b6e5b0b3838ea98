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

            if (!battle.isPvW) return@subscribe

            // Side du Pokémon sauvage
            val wildSide = battle.sides.firstOrNull { side ->
                side.actors.all { it.type == ActorType.WILD }
            } ?: return@subscribe

            // Pokémon sauvage
            val wildPokemon = wildSide.actors
                .flatMap { it.pokemonList }
                .firstOrNull()
                ?.effectedPokemon
            wildPokemon ?: return@subscribe // sécurité

            val speciesId = wildPokemon.species.resourceIdentifier
            val form = wildPokemon.form.name.lowercase()
            val labels = wildPokemon.species.labels
            Cobblemon.LOGGER.info("[Battle] Pokémon detected: $speciesId (form=$form, labels=$labels)")

            // Passer aussi les labels
            val theme = BattleThemes.getTheme(speciesId, form, labels)
            Cobblemon.LOGGER.info("[Battle] → Theme selected: ${theme.method_14833()}")

            // Appliquer le thème aux joueurs
            battle.actors.filterIsInstance<PlayerBattleActor>().forEach { playerActor ->
                Cobblemon.LOGGER.info("[Battle] Applying theme to player ${playerActor.uuid}")
                playerActor.battleTheme = theme
            }
        }
    }
}
