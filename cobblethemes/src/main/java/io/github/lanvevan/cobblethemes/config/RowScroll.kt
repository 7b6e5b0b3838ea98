/*
 * Keeps a row offset within 0..max and maps wheel amounts, reveal requests and thumb drags onto
 * it. Call setBar before hit tests; grab starts a drag that drag follows until release.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_332

/**
 * Scroll state and scrollbar for a list of uniform rows; the visible
 * window is derived from [scroll].
 */
class RowScroll(
    private val total: () -> Int,
    private val visible: () -> Int
) {
    var scroll = 0
        private set
    /**
     * E.g. 20 rows with 8 visible gives max 12; fewer rows than visible gives 0.
     */
    val max: Int get() = (total() - visible()).coerceAtLeast(0)

    private var x = 0
    private var top = 0
    private var height = 0
    private var dragging = false

    fun setBar(x: Int, top: Int, height: Int) {
        this.x = x
        this.top = top
        this.height = height
    }

    /** Brings [scroll] back within bounds. */
    fun clamp() {
        scroll = scroll.coerceIn(0, max)
    }

    /** Back to the top. */
    fun reset() {
        scroll = 0
    }

    fun by(amount: Double) {
        // A positive amount moves up; the fraction is dropped, so 0.5 scrolls nothing.
        scroll = (scroll - amount.toInt()).coerceIn(0, max)
    }

    fun reveal(index: Int) {
        if (index < scroll) scroll = index
        // E.g. scroll 0, 8 visible, index 10 gives scroll 3, making it the last shown row.
        if (index >= scroll + visible()) scroll = index - visible() + 1
        scroll = scroll.coerceIn(0, max)
    }

    fun onBar(mouseX: Double, mouseY: Double) =
        max > 0 && mouseX >= x && mouseX < x + WIDTH && mouseY >= top && mouseY < top + height

    fun grab(mouseX: Double, mouseY: Double): Boolean {
        if (!onBar(mouseX, mouseY)) return false
        dragging = true
        drag(mouseY)
        return true
    }

    fun drag(mouseY: Double): Boolean {
        if (!dragging) return false
        // E.g. bar top 0, height 100, mouse at 50 and max 12 gives scroll 6.
        scroll = Math.round(((mouseY - top) / height).coerceIn(0.0, 1.0) * max).toInt()
        return true
    }

    fun release() {
        dragging = false
    }

    fun render(context: class_332) {
        if (max > 0) {
            // Thumb size is the shown share of the rows.
            GuiIcons.drawScrollbar(
                context, x, top, WIDTH, height,
                visible().toDouble() / total(), scroll.toDouble() / max
            )
        }
    }

    companion object {
        const val WIDTH = 6
    }
}
