/*
 * Builds the preview-options menu, in which each row reads its live value from PreviewOptions
 * whenever it is shown. When used, a row writes the new value straight into PreviewOptions and
 * only then reports which Row changed through the callback given to create. sortRow is public, so
 * the same cycling button can be bound to another store through its current and set lambdas.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_5250

/**
 * The "Preview options" sub-menu as its own [OptionsMenu]. [onChange] fires after each
 * option was written to [PreviewOptions].
 */
object PreviewOptionsMenu {

  /** What [create]'s [onChange] reports, after the option has been written to [PreviewOptions]. */
  enum class Row { SORT, SHOW, SEARCH_BAR, SEPARATE_FORMS, CONFLICTS, RESET }

  /**
   * Every key gets the "cobblethemes.preview_options." prefix, so text("reset") looks up
   * "cobblethemes.preview_options.reset".
   */
  private fun text(key: String): class_5250 = class_2561.method_43471("cobblethemes.preview_options.$key")
  /**
   * Returns a lambda rather than text, so the tooltip is rebuilt each time it is asked for;
   * tip("conflicts") resolves "cobblethemes.preview_options.conflicts.tooltip".
   */
  private fun tip(key: String): () -> class_2561 = { text("$key.tooltip") }

  /** A [OptionsMenu.Choice] cycling [PreviewOptions.Sort]. */
  fun sortRow(
    current: () -> PreviewOptions.Sort,
    set: (PreviewOptions.Sort) -> Unit,
    onChange: () -> Unit,
  ): OptionsMenu.Choice = OptionsMenu.Choice(
    label = {
      class_2561.method_43469(
        "cobblethemes.preview_options.sort",
        text("sort.${current().key}").method_27694 { it.method_36139(0xFFFF55) },
      )
    },
    tooltip = { text("sort.${current().key}.tooltip") },
    step = {
      set(PreviewOptions.Sort.entries.cycle(current(), it))
      onChange()
    },
  )

  /**
   * The row list is built once per call, and the menu's rows lambda hands back that same list each
   * time. Labels, tooltips and checked states still stay current because each one is a lambda that
   * reads PreviewOptions on demand.
   */
  fun create(onChange: (Row) -> Unit): OptionsMenu {
    val rows = listOf<OptionsMenu.Row>(
      // One button cycling every sort.
      sortRow({ PreviewOptions.sort }, { PreviewOptions.sort = it }) { onChange(Row.SORT) },

      OptionsMenu.Choice(
        label = {
          class_2561.method_43469(
            "cobblethemes.preview_options.show",
            text(if (PreviewOptions.showNames) "show.names" else "show.icons").method_27694 { it.method_36139(0xFFFF55) },
          )
        },
        tooltip = { text(if (PreviewOptions.showNames) "show.names.tooltip" else "show.icons.tooltip") },
        step = {
          PreviewOptions.showNames = !PreviewOptions.showNames
          onChange(Row.SHOW)
        },
      ),

      OptionsMenu.Check(
        label = text("search_bar"),
        checked = { PreviewOptions.searchBar },
        tooltip = tip("search_bar"),
        toggle = {
          PreviewOptions.searchBar = !PreviewOptions.searchBar
          onChange(Row.SEARCH_BAR)
        },
      ),
      OptionsMenu.Check(
        label = text("separate_forms"),
        checked = { PreviewOptions.separateForms },
        tooltip = tip("separate_forms"),
        toggle = {
          PreviewOptions.separateForms = !PreviewOptions.separateForms
          onChange(Row.SEPARATE_FORMS)
        },
      ),
      OptionsMenu.Check(
        label = text("conflicts"),
        checked = { PreviewOptions.conflicts },
        tooltip = tip("conflicts"),
        toggle = {
          PreviewOptions.conflicts = !PreviewOptions.conflicts
          onChange(Row.CONFLICTS)
        },
      ),

      OptionsMenu.Action(
        label = text("reset"),
        tooltip = tip("reset"),
        run = {
          PreviewOptions.reset()
          onChange(Row.RESET)
        },
      ),
    )
    return OptionsMenu(rows = { rows })
  }
}
