package io.github.lanvevan.cobblethemes.config

object GroupEditOptions {
    enum class ThemeSort(val key: String) {
        NAME("name"),
        GAME("game"),
    }

    var sort = PreviewOptions.Sort.DEX
    var themeSort = ThemeSort.NAME
    /** keep forms apart in the preview */
    var formsApartInPreview = true
    /** keep forms apart in the rows */
    var formsApartInRows = false

    /**
     * Getters read the current sort and forms setting on each access, so later changes show up
     * without rebuilding this object.
     */
    val preview = object : PreviewSettings {
        override val sort get() = GroupEditOptions.sort
        override val showNames = false
        override val separateForms get() = formsApartInPreview
        override val conflicts = true
    }
}
