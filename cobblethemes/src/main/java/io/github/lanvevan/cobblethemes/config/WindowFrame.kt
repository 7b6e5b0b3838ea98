package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Shared flat panel rendering used by the config screens. The body and header fills are
 * semi-transparent, with a solid border around the panel and under the title header.
 */
object WindowFrame {

    const val HEADER_HEIGHT = 16

    /**
     * Hex literals above 0x7FFFFFFF are Long in Kotlin, so toInt() keeps the ARGB bits in an Int.
     * The top byte is alpha: C0 and E0 let the fills show through, and FF makes the border solid.
     */
    private const val BODY_FILL = 0xC0101010.toInt()
    private const val HEADER_FILL = 0xE0282828.toInt()
    private const val BORDER = 0xFFAAAAAA.toInt()

    fun drawBox(context: class_332, x: Int, y: Int, width: Int, height: Int) {
        context.method_25294(x, y, x + width, y + height, BODY_FILL)
        context.method_49601(x, y, width, height, BORDER)
    }

    /** Header-coloured strip with a border line along its top edge. */
    fun drawFooter(context: class_332, x: Int, top: Int, width: Int, height: Int) {
        // The fill leaves one pixel free at each side and at the bottom, so an edge drawn around
        // the panel stays uncovered.
        context.method_25294(x + 1, top, x + width - 1, top + height - 1, HEADER_FILL)
        // This is drawn after the fill because both cover the top row, and the line must win.
        context.method_25294(x, top, x + width, top + 1, BORDER)
    }

    fun draw(context: class_332, textRenderer: class_327, x: Int, y: Int, width: Int, height: Int, title: class_2561?) {
        context.method_25294(x, y, x + width, y + height, BODY_FILL)
        // The order is body, header, then borders, so both lines sit over both fills.
        context.method_25294(x, y, x + width, y + HEADER_HEIGHT, HEADER_FILL)
        context.method_49601(x, y, width, height, BORDER)
        // With a 16-pixel header this line covers row y+15, which leaves 15 rows of header fill
        // above it.
        context.method_25294(x, y + HEADER_HEIGHT - 1, x + width, y + HEADER_HEIGHT, BORDER)
        if (title != null) {
            // Subtracting 8 from the width keeps about 4 pixels clear on each side of the centered
            // title.
            val trimmed = textRenderer.method_27523(title.string, width - 8)
            context.method_27534(
                textRenderer, class_2561.method_43470(trimmed),
                x + width / 2, y + (HEADER_HEIGHT - textRenderer.field_2000) / 2 + 1, 0xFFFFFF,
            )
        }
    }
    /**
     * Draws [text] wrapped to [width], centered on [centerX], one row every 10 pixels
     * starting at [top].
     */
    fun drawHint(
        context: class_332, textRenderer: class_327, text: class_2561,
        centerX: Int, top: Int, width: Int,
    ) {
        textRenderer.method_1728(text, width).forEachIndexed { index, line ->
            context.method_35719(
                textRenderer, line, centerX, top + index * 10, 0x808080,
            )
        }
    }
}
