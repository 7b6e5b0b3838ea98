@file:JvmName("DeleteWarningScreenKt")

package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_410
import net.minecraft.class_437

/**
 * Shows the vanilla yes/no confirm screen with [title] and [message]:
 * "Yes" runs [onYes], "No" goes back to [back].
 */
fun askToDelete(back: class_437, title: class_2561, message: class_2561, onYes: () -> Unit) {
    val client = class_310.method_1551()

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
