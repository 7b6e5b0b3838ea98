/*
 * Picks a theme for wild battles in two places. The battle-start subscription runs on
 * player-versus-wild battles only. It takes the first Pokémon of the side whose actors are all
 * wild and resolves a theme through HierarchyThemes with the current biome. It then writes that
 * theme onto every player actor. The client query repeats the choice from the client's current
 * battle.
 */
package io.github.lanvevan.cobblethemes

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.client.CobblemonClient

import io.github.lanvevan.cobblethemes.config.Biomes
import io.github.lanvevan.cobblethemes.config.GroupConditions

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_3417

@Environment(EnvType.CLIENT)
object Battle {

    /**
     * Fallback when the hierarchy yields no theme, so a resolved wild encounter never assigns a
     * null theme.
     */
    @JvmField
    val NO_MUSIC: class_2960 = class_3417.field_42593.method_14833()

    fun register() {
        CobblemonEvents.BATTLE_STARTED_POST.subscribe { event ->
            val battle = event.battle
            Cobblemon.LOGGER.info("[Battle] Event fired for battle ${battle.battleId}")

            // Non-wild battles return early and leave every actor's theme untouched.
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
            // A wild side with no Pokémon ends the handler without assigning anything.
            wildPokemon ?: return@subscribe // sécurité

            val speciesId = wildPokemon.species.resourceIdentifier
            val form = wildPokemon.form.name.lowercase()
            val labels = wildPokemon.species.labels
            Cobblemon.LOGGER.info("[Battle] Pokémon detected: $speciesId (form=$form, labels=$labels)")

            // Même choix que côté client
            val context = GroupConditions.Context(Biomes.current())
            // The theme is drawn at random from the first matching block, so this call and the
            // client query can pick different tracks for the same encounter.
            val pick = HierarchyThemes.themeFor(speciesId.method_12832(), form, wildPokemon.aspects, wildPokemon.species.nationalPokedexNumber, context)
            val theme = pick.theme ?: NO_MUSIC
            Cobblemon.LOGGER.info("[Battle] → Theme selected: $theme")

            // Appliquer le thème aux joueurs
            battle.actors.filterIsInstance<PlayerBattleActor>().forEach { playerActor ->
                Cobblemon.LOGGER.info("[Battle] Applying theme to player ${playerActor.uuid}")
                playerActor.battleTheme = theme
            }
        }
    }

    /**
     * Returns null when there is no client battle, when it is not player-versus-wild, or when no
     * active wild Pokémon is found. A resolved encounter with no pick returns NO_MUSIC.
     */
    fun getCustomThemeForBattle(): class_2960? {
        val battle = CobblemonClient.battle ?: return null
        if (!battle.isPvW) {
            CobbleThemes.log("Battle type: PvP/Trainer (ignored)")
            return null
        }
        val wildActor = battle.findWildActor()
        val activePokemon = wildActor?.activePokemon?.firstOrNull()
        val wildPoke = activePokemon?.battlePokemon
        if (wildPoke != null) {
            val species = wildPoke.species
            val speciesId = species.resourceIdentifier
            // The form comes from the current aspects, so the theme follows the form the Pokémon
            // shows at the moment of the call.
            val aspects = wildPoke.state.currentAspects
            val formName = species.getForm(aspects).name
            val context = GroupConditions.Context(Biomes.current())
            val pick = HierarchyThemes.themeFor(speciesId.method_12832(), formName, aspects, species.nationalPokedexNumber, context)
            return pick.theme ?: NO_MUSIC
        }
        CobbleThemes.log("Wild actor or active Pokémon not found")
        return null
    }
}
