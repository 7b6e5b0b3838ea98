/*
 * Converts between packed 0xRRGGBB ints, HSV floats in 0..1 and "#RRGGBB" text for the color
 * picker. hsvToRgb uses the six-sector hue model and rgbToHsv inverts it. Because channels round
 * to 8 bits, a round trip can shift the floats slightly.
 */
package io.github.lanvevan.cobblethemes.config

import kotlin.math.abs

/** Color conversions (RGB<->HSV, packed-int<->hex) for the color picker. */
object ColorUtil {

    /** `hue`, `saturation`, `value` ∈ 0..1 -> a packed `0xRRGGBB` int. */
    fun hsvToRgb(hue: Float, saturation: Float, value: Float): Int {
        // hue = 1 gives h = 6, which % 6 turns back into sector 0, so both ends of the strip are
        // red.
        val h = hue.coerceIn(0f, 1f) * 6f
        val sector = (h % 6f).toInt()
        val c = value * saturation
        // Example: hue 0.5 with s = v = 1 gives h = 3, sector 3, c = 1 and x = 1, so the result is
        // (0, 1, 1), which is cyan.
        val x = c * (1f - abs((h % 2f) - 1f))
        val m = value - c
        val (r, g, b) = when (sector) {
            0 -> Triple(c, x, 0f)
            1 -> Triple(x, c, 0f)
            2 -> Triple(0f, c, x)
            3 -> Triple(0f, x, c)
            4 -> Triple(x, 0f, c)
            else -> Triple(c, 0f, x)
        }
        // Adding 0.5 before truncating rounds to the nearest 0..255 step.
        fun channel(v: Float): Int = ((v + m) * 255f + 0.5f).toInt().coerceIn(0, 255)
        return (channel(r) shl 16) or (channel(g) shl 8) or channel(b)
    }

    /** A packed `0xRRGGBB` -> `[h, s, v]` ∈ 0..1. */
    fun rgbToHsv(rgb: Int): FloatArray {
        val r = ((rgb shr 16) and 0xFF) / 255f
        val g = ((rgb shr 8) and 0xFF) / 255f
        val b = (rgb and 0xFF) / 255f
        val max = maxOf(r, g, b)
        val min = minOf(r, g, b)
        val delta = max - min
        val h = when {
            delta == 0f -> 0f
            // When red is the maximum, a negative ratio wraps by +6 so that h stays in 0..1.
            max == r -> ((g - b) / delta).let { if (it < 0f) it + 6f else it } / 6f
            max == g -> ((b - r) / delta + 2f) / 6f
            else -> ((r - g) / delta + 4f) / 6f
        }
        // Black has no saturation, which also avoids dividing by zero.
        val s = if (max == 0f) 0f else delta / max
        return floatArrayOf(h, s, max)
    }

    fun toHex(rgb: Int): String = "#%06X".format(rgb and 0xFFFFFF)

    fun parseHex(text: String): Int? {
        val clean = text.removePrefix("#")
        // Shorthand or partial text is rejected with null.
        if (clean.length != 6) return null
        return clean.toIntOrNull(16)
    }
}
