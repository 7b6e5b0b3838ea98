package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

/**
 * A text field with a note above, validated live, with an optional checkbox under it.
 */
class TextInputScreen(
    parent: class_437,
    title: class_2561,
    private val note: class_2561,
    private val checkbox: class_2561? = null,
    initial: String = "",
    initialChecked: Boolean = false,
    /** null = accepted, otherwise the translation key of the error. */
    private val error: (String) -> String?,
    private val onDone: (value: String, checked: Boolean) -> Unit,
) : PromptScreen(parent, title) {

    /**
     * Kept outside the field so that when init runs again and builds a new field, the text typed
     * so far is carried over.
     */
    private var typed: String = initial
    private var checked: Boolean = initialChecked

    private var doneButton: class_4185? = null

    // Vertical position of the error line, set in init under the buttons.
    private var errorY = 0

    override fun method_25426() {
        val left = (field_22789 - FIELD_WIDTH) / 2

        val box = class_342(field_22793, left, top, FIELD_WIDTH, 20, field_22785).apply {
            // Input is capped at 48 characters.
            method_1880(48)
            method_1852(typed)
            // The listener is set before the Done button exists, so doneButton may still be null
            // here. The button is enabled only while the trimmed text passes validation.
            method_1863 { typed = it; doneButton?.field_22763 = error(typed.trim()) == null }
        }
        method_37063(box)
        method_48265(box)

        // The field is 20 high, so the next row starts 8 below it.
        var y = top + 28
        checkbox?.let {
            addCheckbox(it, left, y, checked) { ticked -> checked = ticked }
            y += 26
        }

        doneButton = addConfirmAndCancel(left, y, FIELD_WIDTH)
        // The listener fires only on changes, so the initial text is checked once here.
        doneButton?.field_22763 = error(typed.trim()) == null
        errorY = y + 28
    }

    /** Splits the note across several lines: laid out by the font, never clipped. */
    private val noteLines
        get() = field_22793.method_1728(note, minOf(TEXT_WIDTH, field_22789 - 40))

    /**
     * For example, with a height of 240 the field's top is at 90.
     */
    private val top get() = field_22790 / 2 - 30

    override fun confirm() {
        val value = typed.trim()
        // Validation is checked again here rather than relying on the button being disabled.
        if (error(value) != null) return

        onDone(value, checked)
        method_25419()
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)

        // The title and the note, right above the field.
        val lines = noteLines
        // The title sits one line above the note block. With two note lines and top 90, the notes
        // are at 66 and 76 and the title is at 54.
        drawCentered(context, field_22785, top - 16 - lines.size * 10, 0xFFFFFF)
        lines.forEachIndexed { i, line ->
            context.method_35719(field_22793, line, field_22789 / 2, top - 8 - (lines.size - i) * 10 + 4, 0xA0A0A0)
        }

        // The error, under the buttons; nothing while the field is empty.
        typed.trim().takeIf { it.isNotEmpty() }?.let { error(it) }?.let { key ->
            drawCentered(context, class_2561.method_43471(key), errorY, 0xFF5555)
        }
    }

    private companion object {
        const val FIELD_WIDTH = 220
        const val TEXT_WIDTH = 300
    }
}
