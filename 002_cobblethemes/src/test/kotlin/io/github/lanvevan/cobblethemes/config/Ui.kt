package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.TestGame
import java.awt.image.BufferedImage
import java.nio.file.Files
import kotlin.test.assertFalse
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_437
import net.minecraft.class_4224

/** Drives the shown screen as the client does, and reads back what a frame drew. */
object Ui {
    val client get() = TestGame.client
    val screen: class_437 get() = client.getScreen()!!
    var frame = listOf<class_332.Drawn>()
    val DEBUG = false
    var shot = 0

    fun parent() = object : class_437(class_2561.method_43470("parent")) {}

    fun open(screen: class_437) = client.method_1507(screen)

    /** Renders a frame with the pointer at ([mx], [my]); fails on a raw lang key. */
    fun draw(mx: Number = -1, my: Number = -1): List<String> {
        val context = class_332(BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2)
        screen.method_47413(context, mx.toInt(), my.toInt(), 0f)
        frame = context.texts
        val texts = frame.map { it.text }
        if (DEBUG) { println("#${++shot} $texts"); javax.imageio.ImageIO.write(context.image, "png", java.io.File("/tmp/shots/$shot.png")) }
        assertFalse(texts.any { "cobblethemes." in it }, "raw key in $texts")
        return texts
    }

    /** Where [text] was drawn last, or a start of it cut to its room. */
    fun at(text: String) = frame.filter { it.text.isNotEmpty() && text.startsWith(it.text) }.sortedBy { it.text.length }.last()

    fun click(x: Number, y: Number, button: Int = 0) {
        screen.method_25402(x.toDouble(), y.toDouble(), button)
        screen.method_25406(x.toDouble(), y.toDouble(), button)
    }

    /** Clicks the drawn [text] (from the last frame), [dx] pixels right of its start. */
    fun clickText(text: String, dx: Int = 2) = at(text).let { click(it.x + dx, it.y + 3) }

    /** The widget whose message, or else tooltip, reads [text]. */
    /** Clicks the [button] text drawn on the row of [label]. */
    fun rowButton(label: String, button: String, dx: Int = 1) {
        val row = at(label)
        frame.first { it.text == button && it.x > row.x && Math.abs(it.y - row.y) <= 2 }.let { click(it.x + dx, it.y + 2) }
    }

    /** Types [text] into the field whose message is [field], emptied first. */
    fun fill(field: String, text: String) {
        press(field)
        key(269)
        repeat(40) { key(259) }
        type(text)
    }

    fun widget(text: String): class_339 = screen.children().firstOrNull { it.getMessage().string == text }
        ?: screen.children().first { it.tooltip?.content?.string == text }

    fun press(text: String) = widget(text).let { click(it.method_46426() + 2, it.method_46427() + 2) }

    fun type(text: String) = text.forEach { screen.method_25400(it, 0) }

    fun key(code: Int) = screen.method_25404(code, 0, 0)

    private val system get() = client.method_1483().soundSystem

    /** The source state of each sound holding one, by sound id. */
    fun sounds(): Map<String, class_4224.State> = system.playingSounds.associate { it.id.toString() to system.getSource(it).source.state }

    /** The sounds whose source plays. */
    fun playing() = system.playingSounds.filter { system.getSource(it).source.state == class_4224.State.PLAYING }.map { it.id.toString() }

    fun ticks(n: Int) = repeat(n) { client.tick() }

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
        val dir = TestGame.dir.resolve("resourcepacks/tunes")
        val sounds = dir.resolve("assets/tunes/sounds")
        Files.createDirectories(sounds)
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
