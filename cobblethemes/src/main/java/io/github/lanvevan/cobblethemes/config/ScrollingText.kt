/*
 * Renders one line of text within a pixel width, either cut to fit or, when it overflows and
 * scrolling is on, sliding back and forth on a cycle timed from the system clock.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/** Single-line text truncation / marquee. */
object ScrollingText {
    private const val SPEED = 30.0 // px/s
    private const val PAUSE = 1.0

    /** Truncates with "..." if `text` is wider than `width`. */
    fun fit(textRenderer: class_327, text: String, width: Int): String {
        if (textRenderer.method_1727(text) <= width) return text
        // The width of the ellipsis is reserved first, so the result including "..." stays within
        // width.
        return textRenderer.method_27523(text, width - textRenderer.method_1727("...")) + "..."
    }

    /** Draws `text` on its line in `width` px, scrolling if it overflows and [scrolling]. */
    fun draw(
        context: class_332, textRenderer: class_327, text: String,
        x: Int, y: Int, width: Int, color: Int, scrolling: Boolean
    ) {
        if (width <= 0) return
        val full = textRenderer.method_1727(text)
        if (full > width && scrolling) {
            val overflow = full - width
            val travel = overflow / SPEED
            // E.g. 90 px of overflow: 3 s travel and an 8 s cycle of pause, slide left, pause,
            // slide back.
            val cycle = 2 * (travel + PAUSE)
            val t = (System.currentTimeMillis() / 1000.0) % cycle
            val offset = when {
                t < PAUSE -> 0.0
                t < PAUSE + travel -> (t - PAUSE) * SPEED
                t < 2 * PAUSE + travel -> overflow.toDouble()
                else -> overflow - (t - 2 * PAUSE - travel) * SPEED
            }
            context.method_51452()
            context.method_44379(x, y - 1, x + width, y + textRenderer.field_2000 + 1)
            // Shifting x left by offset brings the later part of the text into view.
            context.method_27535(textRenderer, class_2561.method_43470(text), x - offset.toInt(), y, color)
            context.method_51452()
            context.method_44380()
            return
        }
        // Text that fits, or that may not scroll, is cut to width here without an ellipsis, unlike
        // fit.
        context.method_27535(textRenderer, class_2561.method_43470(textRenderer.method_27523(text, width)), x, y, color)
    }
}
