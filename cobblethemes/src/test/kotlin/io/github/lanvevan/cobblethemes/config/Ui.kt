package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import io.github.lanvevan.cobblethemes.TestGame
import net.minecraft.class_2561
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
        // Kept so that at, clickText and rowButton find the texts of the last frame drawn.
        frame = ScreenDriver.drawn(mx, my)
        return frame.map { it.text }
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
        // The value is not used; only the read of client takes place.
        client
        PvwProfiles.forced = null
        val profile = PvwProfiles.create(PvwProfiles.freeName(), false, 0xFFFFFF)
        profile.allowPlaceholders = true
        profile.allowCustomPokemon = true
        // Tests expect this block id in texts such as "in test_block".
        return PvwHierarchy.newBlock("test_block", "", profile).also { it.groups += groups; profile.blocks += it }
    }

    fun group(name: String, conditions: List<String>, themes: List<String> = emptyList()) =
        PvwHierarchy.Group(name, conditions.toMutableList(), themes.toMutableList())

    /** Runs [body] with a resource pack declaring `tunes:battle.tune`, an intro (3 s) then a loop (2 s). */
    fun withTunePack(body: () -> Unit) = ScreenDriver.withPack("tunes",
        "assets/tunes/sounds.json" to """{"battle.tune":{"sounds":[{"name":"tunes:tune","stream":true}]}}""",
        "assets/tunes/sounds/tune.ogg" to ScreenDriver.asset("/assets/cobblethemes/sounds/placeholder_silence.ogg"),
        "assets/tunes/sounds/tune_intro.ogg" to ScreenDriver.asset("/assets/cobblemon/sounds/battle/pvw/default.ogg"), body = body)
}
