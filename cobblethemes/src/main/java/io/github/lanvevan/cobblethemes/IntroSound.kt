package io.github.lanvevan.cobblethemes

import kotlin.jvm.JvmStatic

import net.minecraft.class_2960

/**
 * Naming convention for intro tracks: a track `…/x.ogg` may have an intro sibling
 * `…/x_intro.ogg`; the caller decides whether that sibling exists.
 */
interface IntroSound {
    /** `a/b.ogg` → `a/b_intro.ogg`, same namespace — the convention sibling. */
    companion object {
        @JvmStatic
        fun introOf(file: class_2960): class_2960 {
            val path = file.method_12832()
            // Only a dot after the last slash counts as an extension. Without one, the suffix goes
            // at the end, so a.b/c becomes a.b/c_intro.
            val dot = if (path.lastIndexOf('.') > path.lastIndexOf('/')) path.lastIndexOf('.') else path.length
            return class_2960.method_60655(file.method_12836(), path.substring(0, dot) + "_intro" + path.substring(dot))
        }
    }
}
