/*
 * Plays battle music in the shared test game and checks it through the sound engine's streams and
 * sources. It checks three things: a theme with an _intro sibling file is joined to its loop,
 * ending a battle fades the battle track while the game music stays held, and battle music whose
 * category is silenced is dropped. Each test drives the client with chat commands and client
 * ticks. leave ends any battle afterwards so the next test starts outside one, and read drains a
 * stream into bytes so lengths and contents can be compared.
 */
package io.github.lanvevan.cobblethemes

import com.cobblemon.mod.common.client.net.battle.BattleMusicHandler
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket
import java.io.ByteArrayOutputStream
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import net.minecraft.OggAudioStream
import net.minecraft.class_2960
import net.minecraft.class_3419
import net.minecraft.class_4224
import net.minecraft.class_4234

class SoundTest {
    /**
     * A getter reaches the lazily started shared game each time it is used, so the game starts
     * only when a test first needs it.
     */
    private val client get() = TestGame.client

    @AfterTest
    fun leave() {
        // Runs after each test so that an open battle cannot keep the game music paused for the
        // next one.
        chat("/endbattle")
    }

    /**
     * Asks the stream for 4096 at a time and copies each buffer's remaining bytes out. An empty
     * buffer ends the loop, so the result is the whole stream.
     */
    private fun read(stream: class_4234): ByteArray {
        val out = ByteArrayOutputStream()
        while (true) {
            val buffer = stream.method_19720(4096)
            if (!buffer.hasRemaining()) return out.toByteArray()
            out.write(ByteArray(buffer.remaining()).also { buffer.get(it) })
        }
    }

    @Test
    fun `an intro sibling is heard before the loop, and a preview may start past it`() {
        val bytes = { name: String -> ScreenDriver.asset("/assets/$name.ogg") }
        ScreenDriver.withPack("intro",
            "assets/introtest/sounds.json" to """{"theme": {"sounds": [{"name": "introtest:theme", "stream": true}]}}""",
            "assets/introtest/sounds/theme_intro.ogg" to bytes("cobblethemes/sounds/placeholder_silence"),
            "assets/introtest/sounds/theme.ogg" to bytes("cobblemon/sounds/battle/pvw/default"),
            "assets/introtest/sounds/bare.ogg" to bytes("cobblemon/sounds/battle/pvw/default")) {
            val loader = sounds.loader
            fun file(name: String) = class_2960.method_60655("introtest", "sounds/$name.ogg")
            // The decoded sizes of the two files on their own give the expected length of the
            // joined stream.
            val intro = read(loader.method_19744(file("theme_intro"), false).join()).size
            val loop = read(loader.method_19744(file("theme"), false).join()).size
            BattleMusicHandler.handle(BattleMusicPacket(class_2960.method_60655("introtest", "theme")), client)
            // Handling the battle packet for a name with an _intro sibling makes the playing
            // source use the joined stream type.
            assertIs<AudioStreamWithIntro>(sourceOf(music)!!.stream)
            val heard = read(music.getAudioStream(loader, file("theme"), false).join())
            assertEquals(intro + loop, heard.size)
            // The intro asset is the silence placeholder, so its bytes all read zero while the
            // loop after it holds sound. This shows the intro plays first.
            assertTrue(heard.take(intro).all { it == 0.toByte() } && heard.drop(intro).any { it != 0.toByte() })
            // bare has no _intro sibling, so it gets a plain Ogg stream.
            assertIs<OggAudioStream>(music.getAudioStream(loader, file("bare"), false).join())
            val preview = PreviewSoundInstance(class_2960.method_60655("introtest", "theme"), 2.5)
            assertEquals(intro + loop - 55125 * 2, read(preview.getAudioStream(loader, file("theme"), false).join()).size)
        }
    }

    @Test
    fun `ending a battle fades its music while the filtered categories stay silent, then fades them back in`() {
        client.musicTracker.play()
        val game = sourceOf(client.musicTracker.current)!!
        chat("/wild eevee")
        // Starting a wild battle pauses the game music source rather than stopping it, so it can
        // come back later.
        assertEquals(class_4224.State.PAUSED, game.state)
        repeat(5) { client.tick() }
        chat("/endbattle")
        // Kept before the loop, because music may change once the battle ends.
        val fading = music
        var ticks = 0
        while (sounds.isPlaying(fading)) {
            client.tick()
            ticks++
            if ((sourceOf(fading)?.volume ?: 0f) > 0f) assertEquals(0f, game.volume)
        }
        // The battle track's fade-out must last at least 60 ticks.
        assertTrue(ticks >= 60)
        val volumes = List(30) { client.tick(); game.volume }
        // Over the next 30 ticks the game music rises strictly. It reaches 0.5 on the fifteenth
        // tick and 1 on the thirtieth.
        assertTrue(volumes.zipWithNext().all { (a, b) -> a < b } && volumes[14] == 0.5f && volumes.last() == 1f)
    }

    @Test
    fun `battle music whose channel is gone is dropped and the held music handed back`() {
        client.musicTracker.play()
        val game = sourceOf(client.musicTracker.current)!!
        chat("/wild eevee")
        // With the BATTLE category at zero the battle track has no channel. finally restores the
        // volume so later tests hear battle music.
        sounds.setCategoryVolume(class_3419.valueOf("BATTLE"), 0f)
        try {
            client.tick()
            // One tick is enough for the held game music to play again, and 30 more bring it to
            // full volume.
            assertEquals(class_4224.State.PLAYING, game.state)
            repeat(30) { client.tick() }
            assertEquals(1f, game.volume)
        } finally {
            sounds.setCategoryVolume(class_3419.valueOf("BATTLE"), 1f)
        }
    }
}
