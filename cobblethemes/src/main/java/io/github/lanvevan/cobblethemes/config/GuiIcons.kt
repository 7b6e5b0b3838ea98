package io.github.lanvevan.cobblethemes.config

import com.mojang.blaze3d.systems.RenderSystem

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_4185
import net.minecraft.class_7919

/**
 * sprite icons for buttons, plus a few shapes drawn pixel by pixel
 */
object GuiIcons {

    class Icon(name: String, val width: Int = 12, val height: Int = width) {
        val sprite: class_2960 = class_2960.method_60655("cobblethemes", "icons/$name")
    }

    val TRASH = Icon("trash")
    val FILE = Icon("file")
    val EXPORT = Icon("export", 10, 11)
    val IMPORT = Icon("import", 10, 11)
    val EDIT = Icon("edit")
    val OPTIONS = Icon("options")

    val PLAY = Icon("play", 7)
    val PAUSE = Icon("pause", 7)
    val STOP = Icon("stop", 7)
    val SKIP_NEXT = Icon("skip_next", 7)
    val SKIP_PREVIOUS = Icon("skip_previous", 7)
    val SEARCH = Icon("search", 7)

    val EXPANDER_OPEN = Icon("expander_open", 7)
    val EXPANDER_CLOSED = Icon("expander_closed", 7)

    /** shade used to dim the icon of a disabled button */
    private const val DISABLED_SHADE = 12f/29f
    private const val TRACK_FILL = 0x60_00_00_00
    private const val THUMB_FILL = 0xFFAAAAAA.toInt()

    fun draw(
        context: class_332,
        icon: Icon,
        x: Int,
        y: Int,
        enabled: Boolean = true,
        width: Int = icon.width,
        height: Int = icon.height,
    ) {
        if (enabled) {
            context.method_52706(icon.sprite, x, y, width, height)
        } else {
            // The shade tints every later draw, so it is reset to white right after the icon is
            // drawn.
            RenderSystem.setShaderColor(DISABLED_SHADE, DISABLED_SHADE, DISABLED_SHADE, 1f)
            context.method_52706(icon.sprite, x, y, width, height)
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        }
    }

    /** draws the icon centered onto the given widget */
    fun drawOn(
        context: class_332,
        widget: class_339,
        icon: Icon,
        enabled: Boolean = true,
    ) {
        draw(
            context,
            icon,
            x = widget.method_46426() + (widget.method_25368() - icon.width) / 2,
            y = widget.method_46427() + (widget.method_25364() - icon.height) / 2,
            enabled = enabled,
        )
    }

    fun drawExpander(context: class_332, x: Int, y: Int, open: Boolean) {
        draw(context, if (open) EXPANDER_OPEN else EXPANDER_CLOSED, x, y)
    }

    /** draws a small triangle arrow, pointing down when open and right otherwise */
    fun drawArrow(context: class_332, left: Int, top: Int, size: Int, open: Boolean, color: Int) {
        if (open) {
            // Size 7 gives 4 rows of widths 7, 5, 3 and 1, each row starting one pixel further
            // right.
            val half = (size + 1) / 2
            for (i in 0 until half) {
                context.method_25294(left + i, top + i, left + size - i, top + i + 1, color)
            }
        } else {
            for (i in 0 until size) {
                // Row widths rise and then fall. Size 7 gives widths 1, 2, 3, 4, 3, 2, 1.
                val width = minOf(i, size - 1 - i) + 1
                context.method_25294(left, top + i, left + width, top + i + 1, color)
            }
        }
    }

    /** small X cross drawn pixel by pixel */
    fun drawCross(context: class_332, cx: Int, cy: Int, color: Int, arm: Int = 2) {
        // Both diagonals are drawn, so arm 2 gives a 5x5 cross whose center pixel is drawn twice.
        for (i in -arm..arm) {
            context.method_25294(cx + i, cy + i, cx + i + 1, cy + i + 1, color)
            context.method_25294(cx + i, cy - i, cx + i + 1, cy - i + 1, color)
        }
    }

    /** a flat icon-only button */
    class IconButton(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        private val icon: Icon,
        tooltip: class_2561? = null,
        onPress: () -> Unit,
    ) : class_4185(x, y, width, height, class_2561.method_43473(), { onPress() }, class_4185.field_40754) {
        init {
            // The button has no tooltip when none is given.
            if (tooltip != null) method_47400(class_7919.method_47407(tooltip))
        }

        override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
            // The button background is drawn first so the icon lands on top of it.
            super.method_48579(context, mouseX, mouseY, delta)
            drawOn(context, this, icon, field_22763)
        }
    }

    /** a vertical scrollbar for a scrollable list, drawn with plain colored fills.
     * @param shownShare shown content / total content
     * @param position 0 = at the top, 1 = at the bottom of the content
     * @param minThumb floor for the draggable part so its easy to grab (defaults to 10px)*/
    fun drawScrollbar(
        context: class_332,
        x: Int,
        top: Int,
        width: Int,
        height: Int,
        shownShare: Double,
        position: Double,
        minThumb: Int = 10,
    ) {
        context.method_25294(x, top, x + width, top + height, TRACK_FILL)
        // The floor is capped at the track height so the range never inverts. A track of 6 with
        // minThumb 10 gives a thumb of 6. With height 100 and share 0.25 the thumb is 25.
        val thumbHeight = (height * shownShare).toInt().coerceIn(minThumb.coerceAtMost(height), height)
        // The thumb moves over the track minus its own height. Height 100, thumb 25 and position
        // 0.5 give top + 37.
        val thumbTop = top + ((height - thumbHeight) * position.coerceIn(0.0, 1.0)).toInt()
        context.method_25294(x, thumbTop, x + width, thumbTop + thumbHeight, THUMB_FILL)
    }
}
