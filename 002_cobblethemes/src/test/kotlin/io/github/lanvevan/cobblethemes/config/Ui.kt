package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import io.github.lanvevan.cobblethemes.TestGame
import java.awt.image.BufferedImage
import java.nio.file.Files
import kotlin.test.assertFalse
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_4224

/** Reads where a frame drew its texts and clicks them; the sounds playing; a test profile and pack. */
object Ui {
    val client get() = TestGame.client
    var frame = listOf<class_332.Drawn>()

    fun parent() = object : class_437(class_2561.method_43470("parent")) {}

    /** Renders a frame with the pointer at ([mx], [my]); fails on a raw lang key. */
    fun draw(mx: Number = -1, my: Number = -1): List<String> {
        val context = class_332(BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2)
        ScreenDriver.screen.method_47413(context, mx.toInt(), my.toInt(), 0f)
        frame = context.texts
        return frame.map { it.text }.also { texts -> assertFalse(texts.any { "cobblethemes." in it }, "$texts") }
    }

    /** Where [text] was drawn last, or a start of it cut to its room. */
    fun at(text: String) = frame.filter { it.text.isNotEmpty() && text.startsWith(it.text) }.sortedBy { it.text.length }.last()

    /** Clicks the drawn [text], [dx] pixels right of its start. */
    fun clickText(text: String, dx: Int = 2) = at(text).let { ScreenDriver.click(it.x + dx, it.y + 3) }

    /** Clicks the [button] text drawn on the row of [label]. */
    fun rowButton(label: String, button: String, dx: Int = 1) = at(label).let { row ->
        frame.first { it.text == button && it.x > row.x && Math.abs(it.y - row.y) <= 2 }.let { ScreenDriver.click(it.x + dx, it.y + 2) }
    }

    /** Types [text] into the field whose message is [field], emptied first. */
    fun fill(field: String, text: String) {
        ScreenDriver.press(field)
        ScreenDriver.key(269)
        ScreenDriver.clearField()
        ScreenDriver.type(text)
    }

    private val system get() = client.method_1483().soundSystem

    /** The source state of each sound holding one, by sound id. */
    fun sounds() = system.playingSounds.associate { it.id.toString() to system.getSource(it).source.state }

    /** The sounds whose source plays. */
    fun playing() = system.playingSounds.filter { system.getSource(it).source.state == class_4224.State.PLAYING }.map { it.id.toString() }

    /** A user profile selected with one block holding [groups]. */
    fun profile(vararg groups: PvwHierarchy.Group): PvwHierarchy.Block {
        client
        PvwProfiles.forced = null
        val profile = PvwProfiles.create(PvwProfiles.freeName(), false, 0xFFFFFF)
        profile.allowPlaceholders = true
        profile.allowCustomPokemon = true
        return PvwHierarchy.newBlock("test_block", "", profile).also { it.groups += groups; profile.blocks += it }
    }

    fun group(name: String, conditions: List<String>, themes: List<String> = emptyList()) =
        PvwHierarchy.Group(name, conditions.toMutableList(), themes.toMutableList())

    /** Runs [body] with a resource pack declaring `tunes:battle.tune`, an intro (3 s) then a loop (2 s). */
    fun withTunePack(body: () -> Unit) {
        val dir = client.method_1479().resolve("tunes")
        val sounds = Files.createDirectories(dir.resolve("assets/tunes/sounds"))
        Files.writeString(dir.resolve("pack.mcmeta"), """{"pack":{"pack_format":34,"description":"tunes"}}""")
        Files.writeString(dir.resolve("assets/tunes/sounds.json"), """{"battle.tune":{"sounds":[{"name":"tunes:tune","stream":true}]}}""")
        fun copy(from: String, to: String) = client.method_1478().method_14486(class_2960.method_12829(from)).get()
            .method_14482().use { Files.copy(it, sounds.resolve(to)) }
        copy("cobblethemes:sounds/placeholder_silence.ogg", "tune.ogg")
        copy("cobblemon:sounds/battle/pvw/default.ogg", "tune_intro.ogg")
        val before = client.method_1520().enabledIds
        client.method_1520().setEnabledProfiles(before + "file/tunes")
        client.reloadResources()
        try { body() } finally {
            client.method_1520().setEnabledProfiles(before)
            client.reloadResources()
            dir.toFile().deleteRecursively()
        }
    }
}
