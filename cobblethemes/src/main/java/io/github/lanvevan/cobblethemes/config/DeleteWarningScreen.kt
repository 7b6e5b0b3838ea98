package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_410
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244

/**
 * A delete confirmation with a destructive look: a red bold title, the wrapped [message]
 * below it, a wide "No" button and a small "Yes" button under it. "No" goes back to
 * [parent], "Yes" runs [onConfirm].
 */
class DeleteWarningScreen(
    private val parent: class_437,
    private val message: class_2561,
    private val onConfirm: () -> Unit,
) : class_437(class_2561.method_43471("cobblethemes.pvw.import.warning_title")) {

    override fun method_25426() {
        val cx = field_22789 / 2
        val mid = field_22790 / 2
        method_37063(
            class_4185.method_46430(class_5244.field_24337) {
                // "No", like Escape, goes through method_25419 back to parent.
                method_25419()
            }
                .method_46434(cx - 100, mid + 24, NO_WIDTH, 20)
                .method_46431()
        )
        // "Yes" does not leave this screen by itself, so onConfirm must open the next one. It sits
        // 28 below the top of "No", which is 20 high, leaving 8 between them. It is 40 wide and
        // centred.
        method_37063(
            class_4185.method_46430(class_5244.field_24336) {
                onConfirm()
            }
                .method_46434(cx - YES_WIDTH / 2, mid + 24 + 14 + 14, YES_WIDTH, YES_HEIGHT)
                .method_46431()
        )
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        val center = field_22789 / 2

        // title in red bold
        context.method_27534(
            field_22793,
            field_22785.method_27661().method_27695(class_124.field_1061, class_124.field_1067),
            center, field_22790 / 2 - 60, 0xFFFFFF,
        )
        // Lines are wrapped at 300, or at the screen width less 40 on a narrow screen, and drawn
        // 11 apart.
        val lines = field_22793.method_1728(message, minOf(TEXT_WIDTH, field_22789 - 40))
        lines.forEachIndexed { i, line ->
            context.method_35719(field_22793, line, center, field_22790 / 2 - 40 + i * 11, 0xFFFFFF)
        }
    }

    override fun method_25419() {
        // Goes back to parent rather than closing every screen.
        field_22787?.method_1507(parent)
    }

    private companion object {
        private const val NO_WIDTH = 200
        private const val YES_HEIGHT = 14
        /**
         * 40 wide. The message is wrapped at 300.
         */
        private const val YES_WIDTH = NO_WIDTH / 5
        private const val TEXT_WIDTH = NO_WIDTH * 3 / 2
    }
}

/**
 * Shows the vanilla yes/no confirm screen with [title] and [message]:
 * "Yes" runs [onYes], "No" goes back to [back].
 */
fun askToDelete(back: class_437, title: class_2561, message: class_2561, onYes: () -> Unit) {
    val client = class_310.method_1551()

    // Only "No" reopens back. onYes must open whatever follows, or the confirm screen stays.
    client.method_1507(class_410(
        { isYes ->
          if (isYes) {
            onYes()
          } else {
            client.method_1507(back)
          }
        },
        title,
        message,
    ))
}
