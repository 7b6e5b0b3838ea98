package io.github.lanvevan.cobblethemes.config

/**
 * The preview options a view reads; [SHARED] reads the player's own [PreviewOptions].
 */
interface PreviewSettings {
  val sort: PreviewOptions.Sort
  val showNames: Boolean
  val separateForms: Boolean
  val conflicts: Boolean

  companion object {
    /** The player's own preferences, read from [PreviewOptions]. */
    val SHARED: PreviewSettings = object : PreviewSettings {
      // Getters rather than stored values, so each read returns the current PreviewOptions setting
      // and later changes show up without rebuilding SHARED.
      override val sort get() = PreviewOptions.sort
      override val showNames get() = PreviewOptions.showNames
      override val separateForms get() = PreviewOptions.separateForms
      override val conflicts get() = PreviewOptions.conflicts
    }
  }
}
