/*
 * Edits a color as hue, saturation and value floats, derives the packed RGB from them on demand
 * and returns it through onPick on confirm. A left press picks an area, either the square or the
 * hue strip. Dragging keeps feeding pick() until release, and pick() rewrites the hex field with
 * syncingHex raised so the field's listener ignores the echo. Typing a complete six-digit hex code
 * goes the other way, through setColor. Each frame redraws the square's gradient from the current
 * hue, then the markers and the preview.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * A color-picker popup: an HSV square (saturation/brightness), a hue
 * strip, a hex field (`#RRGGBB`) and a preview. On OK it calls [onPick] with the RGB value
 * and closes.
 */
class ColorPickerScreen(
    parent: class_437,
    initial: Int,
    private val onPick: (Int) -> Unit,
) : PromptScreen(parent, class_2561.method_43471("cobblethemes.pvw.color.title")) {

    /**
     * These three values in 0..1 are the only color state; the color property converts them to RGB
     * each time it is read.
     */
    private var hue: Float
    private var saturation: Float
    private var value: Float
    /** Which "widget" the mouse grabbed: 1 square, 2 hue strip. */
    private var dragging = NONE
    private var hexField: class_342? = null
    /**
     * True only while pick() writes into the hex field.
     */
    private var syncingHex = false

    /**
     * Computed in method_25426 and read by area(), pick() and the render code, so they change when
     * the screen is resized.
     */
    private var squareX = 0
    private var squareY = 0

    init {
        // A grey or black initial color has no hue, so it opens with hue 0 (red) on the strip.
        val hsv = ColorUtil.rgbToHsv(initial)
        hue = hsv[0]
        saturation = hsv[1]
        value = hsv[2]
    }

    private val color get() = ColorUtil.hsvToRgb(hue, saturation, value)
    private val hueX get() = squareX + SQUARE + GAP

    override fun method_25426() {
        // Centres the 140 px wide block made of square, gap and strip; a width of 400 gives
        // squareX = 130.
        squareX = (field_22789 - (SQUARE + GAP + HUE_WIDTH)) / 2
        squareY = field_22790 / 2 - SQUARE / 2 - 20

        val fieldY = squareY + SQUARE + GAP
        val hex = class_342(field_22793, squareX, fieldY, HEX_WIDTH, 20, class_2561.method_43470("Hex")).apply {
            // 7 characters: an optional '#' plus six digits.
            method_1880(7)
            // Partial input such as "#3F" passes the filter so that typing can continue; the
            // listener acts only once parseHex sees all six digits.
            method_1890 { HEX_PATTERN.matches(it) }
            method_1852(ColorUtil.toHex(color))
            method_1863 { typed ->
                // pick() writes into the field itself; those updates are ignored here
                if (!syncingHex) ColorUtil.parseHex(typed)?.let { setColor(it) }
            }
        }
        hexField = hex
        method_37063(hex)
        addConfirmAndCancel(squareX, fieldY + 28, SQUARE + GAP + HUE_WIDTH)
    }

    override fun confirm() {
        onPick(color)
        method_25419()
    }

    private fun setColor(rgb: Int) {
        val hsv = ColorUtil.rgbToHsv(rgb)
        hue = hsv[0]; saturation = hsv[1]; value = hsv[2]
    }

    /**
     * The row is checked first and the bounds are half-open. With squareX = 130, x 130..249 is the
     * square, 250..257 is the gap (NONE) and 258..269 is the hue strip.
     */
    private fun area(mouseX: Double, mouseY: Double): Int = when {
        mouseY < squareY || mouseY >= squareY + SQUARE -> NONE
        mouseX >= squareX && mouseX < squareX + SQUARE -> SQUARE_AREA
        mouseX >= hueX && mouseX < hueX + HUE_WIDTH -> HUE_AREA
        else -> NONE
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Widgets get the click first, so presses on the field or the buttons never start a drag.
        if (super.method_25402(mouseX, mouseY, button)) return true
        if (button != 0) return false
        // The area is fixed at the press, so a drag that leaves it keeps editing the same control
        // with clamped values.
        dragging = area(mouseX, mouseY)
        if (dragging == NONE) return false
        pick(mouseX, mouseY)
        return true
    }

    override fun method_25403(
        mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double,
    ): Boolean {
        if (dragging == NONE) return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
        pick(mouseX, mouseY)
        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Cleared on any release, so a later drag without a new press falls through to super.
        dragging = NONE
        return super.method_25406(mouseX, mouseY, button)
    }

    /** Applies the color for the current drag/click. */
    private fun pick(mouseX: Double, mouseY: Double) {
        // Dividing by SQUARE - 1 maps the last pixel row to exactly 1: mouseY = squareY + 119
        // gives 1, and anything outside the square is clamped.
        val cy = ((mouseY - squareY) / (SQUARE - 1)).toFloat().coerceIn(0f, 1f)
        when (dragging) {
            SQUARE_AREA -> {
                saturation = ((mouseX - squareX) / (SQUARE - 1)).toFloat().coerceIn(0f, 1f)
                value = 1f - cy // the top edge is the full brightness
            }

            // Hue runs from 0 at the top of the strip to 1 at the bottom, the same mapping the
            // strip is drawn with.
            HUE_AREA -> hue = cy
        }
        syncingHex = true
        hexField?.method_1852(ColorUtil.toHex(color))
        syncingHex = false
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        drawCentered(context, field_22785, squareY - 18, 0xFFFFFF)

        // square: saturation 0->1 along x, each column fades from full brightness
        // at the top to black at the bottom
        for (x in 0 until SQUARE) {
            val sat = x / (SQUARE - 1f)
            // hsvToRgb has no alpha byte, so OR-ing with BLACK sets alpha 0xFF and keeps the fill
            // visible.
            val topColor = ColorUtil.hsvToRgb(hue, sat, 1f) or BLACK
            context.method_25296(
                squareX + x, squareY, squareX + x + 1, squareY + SQUARE, topColor, BLACK,
            )
        }
        context.method_49601(squareX - 1, squareY - 1, SQUARE + 2, SQUARE + 2, WHITE)

        // hue strip: one row per pixel, hue 0->1 from top to bottom
        for (i in 0 until SQUARE) {
            val h = i / (SQUARE - 1f)
            context.method_25294(
                hueX, squareY + i, hueX + HUE_WIDTH, squareY + i + 1,
                ColorUtil.hsvToRgb(h, 1f, 1f) or BLACK,
            )
        }
        context.method_49601(hueX - 1, squareY - 1, HUE_WIDTH + 2, SQUARE + 2, WHITE)

        // markers: a black-and-white outline on the square and a bar on the hue strip
        val markX = squareX + (saturation * (SQUARE - 1)).toInt()
        val markY = squareY + ((1f - value) * (SQUARE - 1)).toInt()
        context.method_49601(markX - 3, markY - 3, 7, 7, BLACK)
        context.method_49601(markX - 2, markY - 2, 5, 5, WHITE)
        val hueMarker = squareY + (hue * (SQUARE - 1)).toInt()
        context.method_25294(hueX - 2, hueMarker - 1, hueX + HUE_WIDTH + 2, hueMarker + 2, BLACK)
        context.method_25294(hueX - 2, hueMarker, hueX + HUE_WIDTH + 2, hueMarker + 1, WHITE)

        // preview - the swatch to the right of the hex field
        val previewX = squareX + HEX_WIDTH + 6
        // The swatch fills the rest of the row: 140 - 70 - 6 = 64 px.
        val previewW = SQUARE + GAP + HUE_WIDTH - HEX_WIDTH - 6
        context.method_25294(
            previewX, squareY + SQUARE + GAP, previewX + previewW, squareY + SQUARE + GAP + 20,
            color or BLACK,
        )
        context.method_49601(
            previewX, squareY + SQUARE + GAP, previewW, 20, WHITE,
        )
    }

    private companion object {
        private const val SQUARE = 120
        private const val HUE_WIDTH = 12
        private const val GAP = 8
        private const val HEX_WIDTH = 70
        private const val WHITE = -1
        /**
         * Opaque black; toInt() wraps 0xFF000000 to a negative Int.
         */
        private const val BLACK = 0xFF000000.toInt()

        val HEX_PATTERN = Regex("#?[0-9a-fA-F]{0,6}")

        private const val NONE = 0
        private const val SQUARE_AREA = 1
        private const val HUE_AREA = 2
    }
}
