@file:JvmName("OptionsMenuKt")

package io.github.lanvevan.cobblethemes.config

fun <T> List<T>.cycle(current: T, forward: Boolean): T {
    val i = indexOf(current)
    return get(Math.floorMod(i + if (forward) 1 else -1, size))
}
