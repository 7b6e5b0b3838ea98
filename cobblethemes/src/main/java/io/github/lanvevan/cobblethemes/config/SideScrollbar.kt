package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_332

/**
 * Vertical scrollbar strip: its bounds, hit test and rendering.
 */
class SideScrollbar {
    var x = 0
        private set
    var y = 0
        private set
    var height = 0
        private set
    var dragging = false

    fun setBounds(x: Int, y: Int, height: Int) {
        this.x = x
        this.y = y
        this.height = height
    }

    /** Hit test, padded a pixel on each side horizontally so the small target is easy to hit. */
    fun contains(mouseX: Double, mouseY: Double): Boolean =
        mouseX >= x - 1 && mouseX < x + WIDTH + 1 && mouseY >= y && mouseY < y + height

    /**
     * Fraction down the bar, held to 0..1 when the pointer is above or below it.
     */
    fun positionAt(mouseY: Double): Double = ((mouseY - y) / height).coerceIn(0.0, 1.0)

    /** [shownShare] of the content the thumb stands for, [position] scrolled. */
    fun render(context: class_332, shownShare: Double, position: Double) {
        // The thumb stays at least THUMB_MIN_HEIGHT px tall even when shownShare is tiny.
        GuiIcons.drawScrollbar(context, x, y, WIDTH, height, shownShare, position, THUMB_MIN_HEIGHT)
    }

    companion object {
        const val WIDTH = 4

        const val GAP = 2

        /** Minimum thumb height. */
        private const val THUMB_MIN_HEIGHT = 8
    }
}
