/*
 * Checks that the mod has started inside the test game: the BATTLE sound category exists, config
 * lives under config/cobblethemes, ResourceCaches is registered as a listener for field_14188
 * resources, and /BattleCheck answers. It then checks that a hand-built wild battle start gives
 * the player actor a battle theme.
 */
package io.github.lanvevan.cobblethemes

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.battles.BattleSide
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.pokemon.Pokemon
import io.github.lanvevan.cobblethemes.config.PvwStorage
import io.github.lanvevan.cobblethemes.config.ResourceCaches
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.minecraft.class_3264
import net.minecraft.class_3419

class ModStartTest {
    @Test
    fun `the mod starts with its mixins applied`() {
        // The client is read first, before any of the mod's setup is checked.
        TestGame.client
        assertTrue(class_3419.values().any { it.name == "BATTLE" })
        assertEquals(TestGame.dir.resolve("config/cobblethemes"), PvwStorage.dir)
        assertTrue(ResourceCaches in ResourceManagerHelper.get(class_3264.field_14188).listeners)
        assertEquals(listOf("no battle detected"), chat("/BattleCheck"))
        // Battle.register answers a wild battle's start by giving the player a theme
        val player = PlayerBattleActor(UUID.randomUUID(), emptyList())
        // This wild actor holds one Pokémon of the first registered species; the species does not
        // matter, because the test only checks that a theme is set.
        val wild = BattleActor(UUID.randomUUID(), ActorType.WILD, listOf(BattlePokemon(Pokemon(PokemonSpecies.species.first()))))
        // The event is sent directly, with a battle built from the two sides instead of one
        // started by a command.
        CobblemonEvents.BATTLE_STARTED_POST.emit(BattleStartedPostEvent(PokemonBattle(BattleSide(listOf(player)), BattleSide(listOf(wild)))))
        assertNotNull(player.battleTheme)
    }
}
