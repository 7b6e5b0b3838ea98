package io.github.lanvevan.cobblethemes.config

import com.cobblemon.mod.common.client.sound.BattleMusicController
import com.cobblemon.mod.common.duck.SoundManagerDuck
import io.github.lanvevan.cobblethemes.IntroSound
import io.github.lanvevan.cobblethemes.PreviewSoundInstance
import net.minecraft.class_1113
import net.minecraft.class_1144
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_3419
import net.minecraft.class_5819

/**
 * One interactive theme player: the seekable bar with its buttons, the click that seeks it,
 * and the picker menu that chooses what plays from the playlist.
 *
 * @param withPicker shows the picker button and its menu.
 * @param stopKeeps whether hitting stop cues the selection without playing it instead of clearing it.
 */
class ThemePlayer(
    private val withPicker: Boolean = false,
    private val stopKeeps: Boolean = false
) {

    /**
     * Null when nothing is selected. play and cue set it, and stop clears it.
     */
    var key: String? = null
        private set

    private var sound: class_1113? = null
    /** System.nanoTime() when the sound was first heard, 0 until then. */
    private var start = 0L
    /** System.nanoTime() when it was asked to play, to give up when it never sounds. */
    private var asked = 0L
    /** Where in the file the playback started (a seek), in seconds. */
    private var offset = 0.0

    var paused = false
        private set
    /** Where the playhead stopped, in seconds. */
    private var pausedAt = 0.0

    var playlist: List<String> = emptyList()

    /**
     * The rows are built from the playlist as it is whenever the menu asks for them. Picking a row
     * plays it and closes the menu.
     */
    private val picker = OptionsMenu(PICKER_WIDTH, PICKER_ROWS) {
        playlist.map { theme ->
            val colour = SoundCatalog.colorOf(theme)
            val shown = class_2561.method_43470(theme)
                .method_27694 { s -> s.method_36139(colour) }
            OptionsMenu.Check(shown, { theme == key }, { null }, toggle = { play(theme); closeMenu() })
        }
    }

    private var barLeft = 0
    private var barRight = 0
    private var barTop = 0
    private var pauseX = 0
    private var stopX = 0
    private var pickerX = 0
    private var previousX = 0
    private var nextX = 0
    private var buttonsTop = 0

    /** The times of the current theme, cached per theme. */
    private var timesOf: Pair<String, Times>? = null

    /**
     * loop is null when the sound's file could not be resolved. The bar is then drawn empty and
     * clicks on it are ignored.
     */
    private class Times(val intro: Double, val loop: Double?)

    private val soundManager: class_1144
        get() = class_310.method_1551().method_1483()

    /**
     * Null when the key is not in the playlist or the step runs past either end. It never wraps
     * around.
     */
    private fun neighbour(step: Int): String? {
        val at = playlist.indexOf(key).takeIf { it >= 0 } ?: return null
        return playlist.getOrNull(at + step)
    }

    /**
     * Marks this player as sounding or not; when that changes whether any player holds the music,
     * the held sound categories are paused or resumed.
     */
    private fun sounding(on: Boolean) {
        // Read before the change, so only the move from no player to one, or back again, pauses or
        // resumes. The set counts a player once however often it is added.
        val before = holdsMusic
        if (on) sounding.add(this) else sounding.remove(this)
        if (before == holdsMusic) return
        // Nothing is resumed while the battle music is playing.
        if (!holdsMusic && soundManager.method_4877(BattleMusicController.music)) return

        // The cast relies on the sound manager implementing SoundManagerDuck.
        val ducks = soundManager as SoundManagerDuck
        for (category in HELD) {
            if (holdsMusic) ducks.pauseSounds(null, category) else ducks.resumeSounds(null, category)
        }
    }

    /** Stops, or plays the entry when it was not the one playing. */
    fun toggle(key: String, playlist: List<String>) {
        // Compared before stop(), which clears the key.
        val was = key == this.key
        stop()
        if (!was) play(key, 0.0, playlist)
    }

    fun play(key: String, seconds: Double = 0.0, playlist: List<String>? = null) {
        // keepMusicHeld avoids resuming the music for a moment between the old sound and the new
        // one.
        stop(keepMusicHeld = true)
        // toList() copies the list, so later changes to the caller's list do not alter the
        // playlist.
        if (playlist != null) this.playlist = playlist.toList()
        val id = SoundCatalog.themeIdOf(key)
        when {
            // A key that does not resolve, or a placeholder, is only cued.
            id == null || SoundCatalog.isPlaceholder(key) -> cue(key, this.playlist)
            else -> {
                val instance = PreviewSoundInstance(id, seconds)
                soundManager.method_4873(instance)
                sounding(true)
                this.sound = instance
                this.key = key
                this.offset = seconds
                // start stays 0 until tick() first hears the sound. asked starts the three-second
                // timeout.
                start = 0L
                asked = System.nanoTime()
            }
        }
    }

    /** Selects without playing. */
    fun cue(key: String, playlist: List<String>) {
        // Unlike play, this releases the held music, because nothing sounds while cued.
        stop()
        this.playlist = playlist.toList()
        this.key = key
        // With pausedAt at 0, resuming a cued theme starts it from the beginning.
        paused = true
        pausedAt = 0.0
    }

    fun stop(keepMusicHeld: Boolean = false) {
        sound?.let { soundManager.method_4870(it) }
        sound = null
        key = null
        paused = false
        closeMenu()
        // Keeps the music held when another theme follows at once.
        if (!keepMusicHeld) sounding(false)
    }

    /** Closes the picker menu. */
    fun closeMenu() {
        picker.open = false
    }

    /**
     * Pauses the playback and keeps the position; resuming plays again from where the playhead
     * stopped.
     */
    fun togglePause() {
        val key = key ?: return
        if (!playable) return
        if (paused) {
            // Resuming goes through play, which seeks to pausedAt and restarts the timing.
            play(key, pausedAt)
        } else {
            // Taken before paused is set, because position() returns pausedAt once paused is true.
            pausedAt = times()?.let { position(it) } ?: 0.0
            sound?.let { soundManager.method_4870(it) }
            sound = null
            paused = true
            sounding(false)
        }
    }

    /** True when the playback ended and the player stopped itself. */
    fun tick(): Boolean {
        // A paused player, or one with no sound, never reports an end.
        if (paused) return false
        val playing = sound ?: return false
        val heard = soundManager.method_4877(playing)
        // The playhead counts from when the sound is first heard, not from when it was asked for.
        if (heard && start == 0L) start = System.nanoTime()
        // Ended after sounding, or never sounded within three seconds of being asked.
        if (!heard && (start != 0L || System.nanoTime() - asked > 3_000_000_000L)) {
            stop()
            return true
        }
        return false
    }

    private fun times(): Times? {
        val key = this.key ?: return null
        // Only one key is cached, so switching themes reads the files again.
        timesOf?.let { if (it.first == key) return it.second }
        // runCatching turns any failure while resolving the file into null.
        val file = runCatching { SoundCatalog.themeIdOf(key)?.let { soundManager.method_4869(it) }?.method_4887(class_5819.method_43047())?.method_4766() }.getOrNull()
        val t = if (file == null) {
            Times(0.0, null)
        } else {
            // The intro is read from its own file; the sound's file is the loop.
            Times(OggLength.seconds(IntroSound.introOf(file)) ?: 0.0, OggLength.seconds(file))
        }
        timesOf = key to t
        return t
    }

    /** The playhead in seconds, wrapped around the loop after the intro. */
    private fun position(times: Times): Double {
        if (paused) return pausedAt
        // Example: offset 0, intro 10 s, loop 60 s, and 85 s heard gives t = 85, shown as 10 + (75
        // % 60) = 25 s.
        val heard = if (start == 0L) 0.0 else (System.nanoTime() - start) / 1e9
        val t = offset + heard
        val loop = times.loop ?: return t
        // The loop <= 0 check avoids a modulo by zero.
        if (t < times.intro || loop <= 0.0) return t
        return times.intro + (t - times.intro) % loop
    }

    private val playable: Boolean
        get() {
            val key = this.key ?: return false
            return !SoundCatalog.isPlaceholder(key)
        }

    private fun onBar(mouseX: Double, mouseY: Double) =
        key != null && mouseX >= barLeft && mouseX < barRight && mouseY >= barTop - 3 && mouseY < barTop + 8

    private fun onButton(left: Int, mouseX: Double, mouseY: Double) =
        key != null && mouseX >= left && mouseX < left + BUTTON && mouseY >= buttonsTop && mouseY < buttonsTop + BUTTON

    /** Handles a click on the bar, a button, or the picker; true when it took it. */
    fun click(mouseX: Double, mouseY: Double): Boolean {
        // While the menu is open it takes every click.
        if (picker.open) {
            // A click off the menu closes it.
            if (!picker.mouseClicked(mouseX, mouseY, 0)) closeMenu()
            return true
        }
        val key = key ?: return false
        when {
            onButton(pauseX, mouseX, mouseY) -> togglePause()
            onButton(stopX, mouseX, mouseY) -> {
                // Stop does nothing on a placeholder.
                if (playable) if (stopKeeps) cue(key, playlist) else stop()
            }
            withPicker && onButton(pickerX, mouseX, mouseY) ->
                if (playlist.size > 1) {
                    picker.open = true
                    picker.reveal(playlist.indexOf(key))
                }
            onButton(previousX, mouseX, mouseY) -> neighbour(-1)?.let { play(it) }
            onButton(nextX, mouseX, mouseY) -> neighbour(1)?.let { play(it) }
            onBar(mouseX, mouseY) -> {
                val times = times() ?: return true
                val loop = times.loop ?: return true
                // Clamped so that clicks in the bar's hit margin stay in range. Example: a 100 px
                // bar clicked 25 px in, with intro 10 s and loop 60 s, seeks to 0.25 × 70 = 17.5
                // s.
                val fraction = ((mouseX - barLeft) / (barRight - barLeft)).coerceIn(0.0, 1.0)
                play(key, fraction * (times.intro + loop))
            }
            else -> return false
        }
        return true
    }

    private fun drawButton(context: class_332, left: Int, icon: GuiIcons.Icon, enabled: Boolean, mouseX: Int, mouseY: Int) {
        if (enabled && onButton(left, mouseX.toDouble(), mouseY.toDouble())) {
            context.method_25294(left, buttonsTop, left + BUTTON, buttonsTop + BUTTON, BUTTON_HOVER)
        }
        context.method_49601(left, buttonsTop, BUTTON, BUTTON, if (enabled) BUTTON_BORDER else DISABLED_BORDER)
        GuiIcons.draw(context, icon, left + 1, buttonsTop + 1, enabled)
    }

    /**
     * Draws the name, the seekable bar under it, and the row of buttons with the time.
     */
    fun renderBar(context: class_332, textRenderer: class_327, x: Int, top: Int, width: Int, mouseX: Int, mouseY: Int) {
        val key = key ?: return
        val times = times() ?: return
        // Stored for the hit tests in click(). Until the first render they are all 0.
        barLeft = x + 5
        barRight = x + width - 5
        barTop = top + 16
        val nameTop = top + 4
        val nameBottom = top + 13
        ScrollingText.draw(
            context, textRenderer, key, x + 5, nameTop, width - 10,
            SoundCatalog.colorOf(key), scrolling = mouseX >= x && mouseX < x + width && mouseY >= top && mouseY < nameBottom
        )

        // The controls sit on their own row under the bar.
        buttonsTop = top + 27
        pauseX = x + 5
        stopX = pauseX + BUTTON + 2
        // The right-hand buttons are laid out from the right edge: next, then previous, then the
        // picker.
        nextX = x + width - 5 - BUTTON
        previousX = nextX - 2 - BUTTON
        pickerX = previousX - 2 - BUTTON
        drawButton(context, pauseX, if (paused) GuiIcons.PLAY else GuiIcons.PAUSE, playable, mouseX, mouseY)
        drawButton(context, stopX, GuiIcons.STOP, playable, mouseX, mouseY)
        drawButton(context, previousX, GuiIcons.SKIP_PREVIOUS, neighbour(-1) != null, mouseX, mouseY)
        drawButton(context, nextX, GuiIcons.SKIP_NEXT, neighbour(1) != null, mouseX, mouseY)
        if (withPicker) {
            drawButton(context, pickerX, GuiIcons.SEARCH, playlist.size > 1, mouseX, mouseY)
            // Anchored to the right edge instead when it would run past the screen.
            val menuHeight = picker.heightFor(playlist.size)
            // Compared against the scaled window width.
            val fits = x + PICKER_WIDTH <= class_310.method_1551().method_22683().method_4486()
            picker.setAnchor(if (fits) x else x + width, (buttonsTop - 2 - menuHeight).coerceAtLeast(2), fromRight = !fits)
        }

        val position = position(times)
        val timeLeftX = stopX + BUTTON + 4
        // The time text must fit between the stop button and the leftmost right-hand button.
        val timesRight = (if (withPicker) pickerX else previousX) - 4
        val room = timesRight - timeLeftX
        val label = times.loop?.let { "${clock(position)} / ${clock(times.intro + it)}" }
        // Falls back to the position alone when the full label does not fit. Nothing is drawn if
        // even that does not fit.
        val shown = when {
            label != null && textRenderer.method_1727(label) <= room -> label
            else -> clock(position)
        }
        if (textRenderer.method_1727(shown) <= room) {
            context.method_27535(textRenderer, class_2561.method_43470(shown), timeLeftX, buttonsTop + 1, if (paused) 0xFFFF55 else 0xA0A0A0)
        }
        val barWidth = barRight - barLeft

        val loop = times.loop
        if (loop == null) {
            context.method_25294(barLeft, barTop, barRight, barTop + 5, EMPTY_COLOR)
            return
        }
        val total = times.intro + loop
        // Example: a 200 px bar with intro 10 s and loop 30 s puts the loop start 50 px in.
        val loopStart = barLeft + (barWidth * times.intro / total).toInt()

        context.method_25294(barLeft, barTop, loopStart, barTop + 5, INTRO_COLOR)
        context.method_25294(loopStart, barTop, barRight, barTop + 5, LOOP_COLOR)
        context.method_25294(loopStart, barTop - 2, loopStart + 1, barTop + 7, LOOP_MARK)
        context.method_25294(barRight - 1, barTop - 2, barRight, barTop + 7, LOOP_MARK)

        val head = barLeft + (barWidth * (position / total)).toInt()
        // Clamped so the head stays on the bar when the position goes past the total.
        context.method_25294(head.coerceIn(barLeft, barRight - 1), barTop - 3, head.coerceIn(barLeft, barRight - 1) + 1, barTop + 8, PLAYHEAD)

        // The tooltip is hidden while the picker is open over the bar.
        if (!picker.open && onBar(mouseX.toDouble(), mouseY.toDouble())) {
            val intro = if (mouseX < loopStart) {
                class_2561.method_43469("cobblethemes.group_edit.sound_intro", clock(times.intro))
                    .method_27694 { it.method_36139(0x7799DD) }
            } else {
                class_2561.method_43469("cobblethemes.group_edit.sound_loop", clock(times.intro), clock(total), clock(loop))
                    .method_27694 { it.method_36139(0x77DD77) }
            }
            val seek = class_2561.method_43469("cobblethemes.group_edit.sound_seek", clock((mouseX - barLeft).toDouble() / barWidth * total))
                .method_27694 { it.method_36139(0xAAAAAA) }
            context.method_51434(textRenderer, listOf(intro, seek), mouseX, mouseY)
        }
    }

    /**
     * Draws the picker above everything else; meant to be called last by the screen.
     */
    fun renderMenu(context: class_332, textRenderer: class_327, mouseX: Int, mouseY: Int) {
        picker.renderOver(context, textRenderer, mouseX, mouseY)
    }

    /** True when the open picker took the scroll. */
    fun mouseScrolled(mouseX: Double, mouseY: Double, amount: Double): Boolean =
        picker.open && picker.mouseScrolled(mouseX, mouseY, amount)

    /** Passes a drag to the picker; true when it took it. */
    fun mouseDragged(mouseY: Double): Boolean = picker.mouseDragged(mouseY)

    /** Passes a mouse release to the picker. */
    fun mouseReleased() = picker.mouseReleased()

    fun menuContains(mouseX: Double, mouseY: Double) = picker.contains(mouseX, mouseY)

    /** Formats seconds as minutes and seconds. */
    private fun clock(seconds: Double): String {
        // toInt() truncates, so 125.9 s shows as "2:05".
        val whole = seconds.toInt()
        return "%d:%02d".format(whole / 60, whole % 60)
    }

    companion object {
        /** Height the bar takes. */
        const val BAR_HEIGHT = 40

        /**
         * These categories are paused while any player is sounding.
         */
        private val HELD = listOf(class_3419.field_15253, class_3419.field_15247)

        /** Every player currently holding the music: only when the last lets go does it start again. */
        private val sounding = HashSet<ThemePlayer>()

        @JvmStatic
        val holdsMusic: Boolean get() = sounding.isNotEmpty()

        private const val INTRO_COLOR = 0xFF5577AA.toInt()
        private const val LOOP_COLOR = 0xFF55AA55.toInt()
        private const val EMPTY_COLOR = 0xFF404040.toInt()
        private const val LOOP_MARK = 0xFFFFFF55.toInt()
        private const val PLAYHEAD = 0xFFFFFFFF.toInt()

        private const val BUTTON = 9
        private const val BUTTON_BORDER = 0xFF6B6B6B.toInt()
        private const val BUTTON_HOVER = 0x40FFFFFF
        private const val DISABLED_BORDER = 0xFF606060.toInt()

        private const val PICKER_WIDTH = 150
        private const val PICKER_ROWS = 8
    }
}
