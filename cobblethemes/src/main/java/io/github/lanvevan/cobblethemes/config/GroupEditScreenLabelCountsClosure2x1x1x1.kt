package io.github.lanvevan.cobblethemes.config

internal object GroupEditScreenLabelCountsClosure2x1x1x1 : (Int, Int) -> Int {
    override fun invoke(a: Int, b: Int) = a + b
}
