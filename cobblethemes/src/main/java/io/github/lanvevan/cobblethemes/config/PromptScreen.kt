/*
 * Provides the common behaviour for small prompt screens: a subclass supplies confirm and builds
 * its widgets with the protected helpers. The confirm button, Return and keypad Enter all lead to
 * confirm, while Cancel and closing return to the parent screen without calling confirm. The
 * checkbox helper passes only the new checked value on to the caller's setter.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_4286
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_7919
import org.lwjgl.glfw.GLFW

/** Screen shell shared by the short input prompts: Return confirms, Escape returns to [parent] untouched. */
abstract class PromptScreen(protected val parent: class_437, title: class_2561) : class_437(title) {

    /** Run when the prompt is confirmed, by the primary button or by Return. */
    protected abstract fun confirm()

    /** Primary `[label | Cancel]` row at [x]/[y], [width] wide. */
    protected fun addConfirmAndCancel(x: Int, y: Int, width: Int, label: class_2561 = class_5244.field_24334): class_4185 {
        // Each button takes just under half the width, and Cancel is right-aligned. For example,
        // with width 200, half is 98, so confirm spans x..x+98 and Cancel spans x+102..x+200,
        // leaving a 4-pixel gap.
        val half = width / 2 - 2
        val button = method_37063(
            class_4185.method_46430(label) { confirm() }.method_46434(x, y, half, 20).method_46431()
        )
        method_37063(
            class_4185.method_46430(class_5244.field_24335) { method_25419() }.method_46434(x + width - half, y, half, 20).method_46431()
        )
        // Only the confirm button is returned, so a caller can adjust it, for example to toggle
        // whether it is active.
        return button
    }

    /**
     * The checkbox widget is dropped from the change callback, and the tooltip is attached only
     * when one is given.
     */
    protected fun addCheckbox(label: class_2561, x: Int, y: Int, checked: Boolean, tooltip: class_2561? = null,
                              set: (Boolean) -> Unit): class_4286 =
        method_37063(
            class_4286.method_54787(label, field_22793).method_54789(x, y).method_54794(checked).method_54791 { _, value -> set(value) }
                .also { if (tooltip != null) it.method_54793(class_7919.method_47407(tooltip)) }.method_54788()
        )

    /**
     * The text is centred horizontally on the whole screen width rather than on any widget.
     */
    protected fun drawCentered(context: class_332, text: class_2561, y: Int, color: Int = 0xA0A0A0) {
        context.method_27534(field_22793, text, this.field_22789 / 2, y, color)
    }

    /**
     * Return is consumed here, so it never reaches the widgets, and every other key falls through
     * to the default handling.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean = when (keyCode) {
        GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
            confirm()
            true
        }
        else -> super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * The parent is shown again directly, and nothing that was entered is applied.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
}
