/*
 * These tests start wild, dynamaxed, PvP, PvN and biome-bound battles through chat commands, then
 * check which music the client's battle music controller holds. The file also holds helpers that
 * the other test files use: chat runs a command as the client's player and returns its feedback,
 * and sourceOf finds the source playing a sound. After each test, the battle is ended, the biome
 * is set back to plains and Basic is reselected, so no test sees the profile or biome left by
 * another.
 */
package io.github.lanvevan.cobblethemes

import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.client.net.battle.BattleMusicHandler
import com.cobblemon.mod.common.client.sound.BattleMusicController
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket
import io.github.lanvevan.cobblethemes.config.PvwHierarchy
import io.github.lanvevan.cobblethemes.config.PvwProfiles
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import net.fabricmc.loader.impl.launch.Host
import net.minecraft.class_1113
import net.minecraft.class_2168
import net.minecraft.class_2960

/** Runs [command] in chat as the client's player; its feedback. */
internal fun chat(command: String): List<String> {
    // The value is thrown away; the property is read only for its effect before the server runs
    // the command.
    TestGame.client
    // Feedback lines are collected in the order the command's source sends them, so the list is
    // empty when the command says nothing.
    val said = mutableListOf<String>()
    Host.server().execute(class_2168.ofPlayer { said += it.string }, command)
    return said
}

/**
 * This is a getter, so every read asks the client again instead of keeping one sound system.
 */
internal val sounds get() = TestGame.client.method_1483().soundSystem

/** The source playing [sound], while it has one. */
internal fun sourceOf(sound: class_1113) = sounds.getSource(sound)?.source

/**
 * This is also a getter, because the controller's music is replaced as battles start and music
 * packets are handled.
 */
internal val music get() = BattleMusicController.music

class BattleMusicTest {
    /**
     * This is the music id a battle keeps when it gets no theme; the PvP/PvN test expects it, and
     * the silent test sends it back in a packet.
     */
    private val default = class_2960.method_60655("cobblemon", "battle.pvw.default")

    @AfterTest
    fun leave() {
        chat("/endbattle")
        chat("/biome plains")
        PvwProfiles.selected = PvwProfiles.BASIC
    }

    @Test
    fun `a wild galar Zapdos plays the galarian birds theme in the battle category`() {
        assertEquals(listOf("Battle started against Zapdos (Galar)"), chat("/wild zapdos galar"))
        assertEquals("cobblethemes:battle.pvw.galarians_birds", music.id.toString())
        assertEquals("BATTLE", music.method_4774().name)
        // The source is checked only after one client tick, and by then it must have played some
        // bytes.
        TestGame.client.tick()
        assertTrue(sourceOf(music)!!.bytesPlayed > 0)
    }

    @Test
    fun `a dynamaxed legendary plays legendary_dynamax`() {
        chat("/wild zapdos msd:dmax")
        assertEquals("cobblethemes:battle.pvw.legendary_dynamax", music.id.toString())
    }

    @Test
    fun `a profile taking nobody leaves the battle silent, and the client turns a default packet into the pick`() {
        // A profile with no blocks takes no Pokémon, so the battle gets Battle.NO_MUSIC and has no
        // sound source.
        PvwProfiles.selected = PvwProfiles.Profile("empty", mutableListOf())
        chat("/wild zapdos galar")
        assertEquals(Battle.NO_MUSIC, music.id)
        assertNull(sourceOf(music))
        val silent = music
        BattleMusicHandler.handle(BattleMusicPacket(default), TestGame.client)
        // While the empty profile is selected, a default packet leaves the very same music object
        // in place.
        assertSame(silent, music)
        PvwProfiles.selected = PvwProfiles.BASIC
        // With Basic selected again, the same default packet becomes the galarian birds theme, so
        // the client makes the pick when the packet arrives.
        BattleMusicHandler.handle(BattleMusicPacket(default), TestGame.client)
        assertEquals("cobblethemes:battle.pvw.galarians_birds", music.id.toString())
    }

    @Test
    fun `PvP and PvN battles get no theme and keep the default music`() {
        for (kind in listOf("/pvp", "/pvn")) {
            chat(kind)
            // The battle is found through the player behind an empty command source, and no player
            // actor in it may carry a battle theme.
            val battle = BattleRegistry.getBattleByParticipatingPlayer(class_2168.ofPlayer { }.method_44023())!!
            assertTrue(battle.actors.filterIsInstance<PlayerBattleActor>().all { it.battleTheme == null })
            assertEquals(default, music.id)
            assertNotNull(sourceOf(music))
            chat("/endbattle")
        }
    }

    @Test
    fun `the biome the player stands in decides biome groups`() {
        PvwProfiles.selected = PvwProfiles.Profile("woods", mutableListOf(PvwHierarchy.Block("woods").apply {
            // The condition needs both Pikachu and a biome with the forest tag, so the first
            // battle, on plains, gets no music.
            groups += PvwHierarchy.Group("Forest", mutableListOf("pikachu+biome:#minecraft:is_forest"), mutableListOf("defaultgen3"))
        }))
        chat("/wild pikachu")
        assertEquals(Battle.NO_MUSIC, music.id)
        chat("/endbattle")
        // An unknown biome name is refused with this message.
        assertEquals(listOf("Unknown biome nowhere"), chat("/biome nowhere"))
        assertEquals(listOf("Biome set to forest"), chat("/biome forest"))
        chat("/wild pikachu")
        assertEquals("cobblethemes:battle.pvw.defaultgen3", music.id.toString())
    }
}
