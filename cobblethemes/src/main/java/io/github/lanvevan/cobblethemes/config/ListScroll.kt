package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_332
import kotlin.math.roundToInt

/** The scroll and scrollbar of a list drawn inside its widget, with drag tracking. */
internal class ListScroll {
    var scroll = 0
    var content = 0
    var visible = 0
    val bar = SideScrollbar()

    /**
     * Zero when the content fits, so clamp then pins scroll to 0.
     */
    val max get() = (content - visible).coerceAtLeast(0)

    fun clamp() {
        scroll = scroll.coerceIn(0, max)
    }

    /** Scrolls by [amount] wheel notches ([step] px each); positive wheel moves up. */
    fun wheel(amount: Double, step: Int) {
        // Subtracts so that upward notches move toward the top: amount 1.0 with step 12 lowers
        // scroll by 12.
        scroll -= (amount * step).roundToInt()
        clamp()
    }

    fun dragTo(mouseY: Double) {
        scroll = (bar.positionAt(mouseY) * max).roundToInt()
    }

    fun grab(mouseX: Double, mouseY: Double): Boolean {
        if (max <= 0 || !bar.contains(mouseX, mouseY)) return false
        bar.dragging = true
        dragTo(mouseY)
        return true
    }

    fun render(context: class_332) {
        // Returning when max is 0 also keeps scroll / max from dividing by zero.
        if (max <= 0) return
        bar.render(context, visible.toDouble() / content, scroll.toDouble() / max)
    }
}
