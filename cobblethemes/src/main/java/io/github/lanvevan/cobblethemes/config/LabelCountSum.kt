/*
 * Adds two Ints as a function object; overflow wraps like plain Int addition.
 */
package io.github.lanvevan.cobblethemes.config

internal object LabelCountSum : (Int, Int) -> Int {
    override fun invoke(a: Int, b: Int) = a + b
}
