package io.github.lanvevan.cobblethemes

import io.github.lanvevan.cobblethemes.config.PvwProfiles
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.assertFalse
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_437

/** Drives the shown screen as the client does: mouse, keys, typed text; draws frames and reads their texts. */
object ScreenDriver {
    val screen: class_437 get() = TestGame.client.getScreen()!!
    fun open(s: class_437?) = TestGame.client.method_1507(s)

    fun click(x: Number, y: Number) {
        // The release goes to whatever screen is open after the press, because a press may open a
        // screen or close one.
        screen.method_25402(x.toDouble(), y.toDouble(), 0)
        // If the press closed the screen, there is nothing to release on.
        TestGame.client.getScreen()?.method_25406(x.toDouble(), y.toDouble(), 0)
    }

    fun drag(x1: Int, y1: Int, x2: Int, y2: Int) = screen.run {
        method_25402(x1.toDouble(), y1.toDouble(), 0)
        method_25403(x2.toDouble(), y2.toDouble(), 0, (x2 - x1).toDouble(), (y2 - y1).toDouble())
        method_25406(x2.toDouble(), y2.toDouble(), 0)
    }

    /** The visible widgets whose message or tooltip reads [text]. */
    fun widgets(text: String) = screen.children()
        .filter { it.field_22764 && (it.getMessage().string == text || it.getTooltip()?.getContent()?.string == text) }
    fun widget(text: String, nth: Int = 0): class_339 = widgets(text)[nth]
    /**
     * nth picks among visible widgets with the same text, in the screen's child order.
     */
    fun press(text: String, nth: Int = 0) = widget(text, nth).let { click(it.method_46426() + it.method_25368() / 2, it.method_46427() + it.method_25364() / 2) }

    fun type(text: String) = text.forEach { screen.method_25400(it, 0) }
    fun key(code: Int) = screen.method_25404(code, 0, 0)
    /**
     * This clears at most 40 characters. A longer text would keep its head.
     */
    fun clearField() = repeat(40) { key(259) }

    /** The texts one frame of the screen draws, the pointer at [mx], [my]; none may be a raw lang key. */
    fun drawn(mx: Number = 0, my: Number = 0): List<class_332.Drawn> {
        // An image of 854 x 480 at scale 2 gives the 427 x 240 window that the row helpers assume.
        val g = class_332(BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2)
        screen.method_47413(g, mx.toInt(), my.toInt(), 0f)
        return g.texts.also { texts -> assertFalse(texts.any { "cobblethemes." in it.text() }, "$texts") }
    }
    fun frame(mx: Int = 0, my: Int = 0) = drawn(mx, my).joinToString(" ") { it.text() }

    /** Centres of the config screen's hierarchy and storage rows: row [i] of a list of [n] (window 427 x 240). */
    const val HIERARCHY_X = 213
    const val STORAGE_X = 379
    /**
     * Rows step by 156 / n, kept within 11..22. For n = 3 the step is 52, kept to 22, so row 1 is
     * at 48 + 22 + 5 = 75. Lists longer than 14 count as 14.
     */
    fun hierarchyRow(i: Int, n: Int) = 48 + i * (156 / n.coerceIn(1, 14)).coerceIn(11, 22) + 5
    /**
     * With n capped at 10, 160 / n is at least 16, so storage rows always step by 16.
     */
    fun storageRow(i: Int, n: Int) = 70 + i * (160 / n.coerceIn(1, 10)).coerceIn(14, 16) + 6

    /** A folder pack in the game's pack folder carrying a profile. */
    fun pack(name: String, profile: String) = folderPack(name, "assets/cobblethemes/profile.json" to profile)

    /** A folder pack in the game's pack folder holding [files] (path to text or bytes). */
    fun folderPack(name: String, vararg files: Pair<String, Any>): Path = TestGame.client.method_1479().resolve(name).also { dir ->
        for ((path, content) in files.toList() + ("pack.mcmeta" to """{"pack":{"pack_format":34,"description":"$name"}}""")) {
            val file = dir.resolve(path).also { Files.createDirectories(it.parent) }
            if (content is ByteArray) Files.write(file, content) else Files.writeString(file, content.toString())
        }
    }

    /** The bytes of the class path resource [path]. */
    fun asset(path: String): ByteArray = javaClass.getResourceAsStream(path)!!.use { it.readBytes() }

    /** Runs [body] with the folder pack [name] holding [files] enabled, then disables and removes it. */
    fun withPack(name: String, vararg files: Pair<String, Any>, body: () -> Unit) {
        val dir = folderPack(name, *files)
        val packs = TestGame.client.method_1520()
        val before = packs.enabledIds
        // This adds to the enabled packs and does not replace them, so the previous set can be
        // restored exactly.
        packs.setEnabledProfiles(before + "file/$name")
        TestGame.client.reloadResources()
        try { body() } finally {
            // The pack is disabled and the resources reloaded before the folder is deleted, so no
            // reload still reads the removed pack.
            packs.setEnabledProfiles(before)
            TestGame.client.reloadResources()
            dir.toFile().deleteRecursively()
        }
    }

    /** Closes the screen, drops the profiles named [names] and goes back to Basic. */
    fun reset(vararg names: String) {
        // The screen is closed before the profiles go, so no open screen still shows a deleted
        // one.
        open(null)
        PvwProfiles.profiles.filter { it.name in names }.forEach(PvwProfiles::delete)
        PvwProfiles.selected = PvwProfiles.BASIC
    }
}
