/*
 * Edits the ordered list of groups inside one PvwHierarchy.Block. The left side shows a paged
 * two-column grid of slot buttons. The right side shows a preview panel, an optional search box
 * and a theme player bar. The layout pass places every widget and then calls refresh, which
 * relabels the slots, hides unused ones, clamps the page and selection, and passes the selected
 * group to the preview and the player. One click on a group's slot selects it, and a second click
 * on the same slot opens GroupEditScreen. The slot after the last group appends a new group and
 * opens it at once, and PvwStorage.save runs when the screen is removed.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_5250
import net.minecraft.class_7919

class BlockEditScreen(
  private val parent: class_437,
  private val block: PvwHierarchy.Block
) : class_437(class_2561.method_43470(block.id)) {

  /**
   * Builtin blocks, and blocks whose owner is read-only, get no new-group slot and cannot open or
   * create groups; with a null owner only isBuiltin decides.
   */
  private val readOnly: Boolean get() = block.isBuiltin || block.owner?.readOnly == true
  /**
   * The getter reads block.groups each time, so adding or removing here changes the block's own
   * list.
   */
  private val groups: MutableList<PvwHierarchy.Group> get() = block.groups
  /**
   * Both -1 and any index out of range give null, which is treated as no selection.
   */
  private val selectedGroup: PvwHierarchy.Group? get() = groups.getOrNull(selectedIndex)

  private val slotButtons = mutableListOf<class_4185>()
  private var previousButton: class_4185? = null
  private var nextButton: class_4185? = null
  private var page = 0

  /**
   * This is an index into groups, not a slot number, and -1 means nothing is selected.
   */
  private var selectedIndex = -1

  /**
   * The preview gets a lambda, so it always filters the current groups and leaves out the selected
   * one, compared by identity.
   */
  private val preview = PokemonPreviewPanel({ groups.filter { it !== selectedGroup } })

  private val optionsMenu = PreviewOptionsMenu.create { optionChanged(it) }
  private var gearButton: class_4185? = null
  /**
   * The text is kept between layout passes so that a rebuilt search box can be refilled.
   */
  private var searchText = ""

  /**
   * These are set by the layout pass and read later by rendering and by the right-column hit test.
   */
  private var rightX = 0
  private var rightWidth = 0
  private var previewTop = 0
  private var previewHeight = 0
  private var themesTop = 0
  private var themesHeight = 0

  private val player = ThemePlayer(true, true)
  /**
   * This is the group the player was last cued for, so refresh can tell a new selection from a
   * repeated one.
   */
  private var playerGroup: PvwHierarchy.Group? = null

  override fun method_25426() {
    // The right column is 34% of the width, clamped to 130..260; for example, a width of 500 gives
    // 170.
    rightWidth = ((this.field_22789 * 0.34).toInt()).coerceIn(130, 260)
    rightX = this.field_22789 - MARGIN - SideScrollbar.WIDTH - SideScrollbar.GAP - rightWidth
    val rightRight = rightX + rightWidth + SideScrollbar.GAP
    themesHeight = ThemePlayer.BAR_HEIGHT
    themesTop = this.field_22790 - MARGIN - themesHeight
    previewTop = MARGIN
    val searchTop = themesTop - WINDOW_GAP - SEARCH_HEIGHT
    // With the search bar on, the preview ends above it; otherwise the preview reaches down to the
    // theme bar.
    val previewBottom = if (PreviewOptions.searchBar) searchTop else themesTop
    previewHeight = previewBottom - WINDOW_GAP - previewTop

    preview.setBounds(
      rightX + 2,
      previewTop + WindowFrame.HEADER_HEIGHT,
      rightWidth - 4,
      previewHeight - WindowFrame.HEADER_HEIGHT - 2,
      rightRight
    )

    if (PreviewOptions.searchBar) {
      val box = class_342(
        this.field_22793, rightX, searchTop, rightWidth, SEARCH_HEIGHT,
        class_2561.method_43471("cobblethemes.block_edit.search")
      )
      // The placeholder is cut to the box width minus 8 so it fits inside the box.
      val full = class_2561.method_43471("cobblethemes.block_edit.search").string
      box.method_47404(
        class_2561.method_43470(ScrollingText.fit(this.field_22793, full, rightWidth - 8))
          .method_27692(class_124.field_1063)
      )
      box.method_1880(40)
      box.method_1852(searchText)
      // Each edit updates both the stored text and the preview query.
      box.method_1863 { searchText = it; preview.setQuery(it) }
      method_37063(box)
    }
    // Without the bar, the query is reset to empty so that no hidden filter stays active.
    preview.setQuery(if (PreviewOptions.searchBar) searchText else "")

    val gearX = rightX - GEAR_SIZE - 3
    val gear = method_37063(
      optionsMenu.gearButton(
        gearX, previewTop, GEAR_SIZE,
        class_2561.method_43471("cobblethemes.preview_options.title")
      )
    )
    gearButton = gear
    // The options menu is anchored just below and to the right of the gear button.
    optionsMenu.setAnchor(gear.method_46426() + GEAR_SIZE, previewTop + GEAR_SIZE + 2)

    val leftRight = rightX - MARGIN

    val listTop = GROUPS_TOP
    val listBottom = this.field_22790 - 28 - MARGIN
    // Example: a height of 240 gives listBottom 204, and (204 - 34) / 6 = 28, which is already
    // inside 22..30.
    val pitch = ((listBottom - listTop) / ROWS).coerceIn(22, 30)

    val listLeft = 8 + ARROW_WIDTH + MARGIN
    val listRight = leftRight - ARROW_WIDTH - MARGIN
    // Columns are capped at 170 wide, and listStart centres both columns between the arrows.
    val colWidth = (((listRight - listLeft) - COLUMN_GAP) / COLUMNS).coerceAtMost(170)
    val colsWidth = COLUMNS * colWidth + COLUMN_GAP
    val listStart = listLeft + (listRight - listLeft - colsWidth) / 2

    slotButtons.clear()
    for (slot in 0 until PER_PAGE) {
      // Slots fill column by column: slots 0 to 5 form the left column and 6 to 11 the right.
      val column = slot / ROWS
      val row = slot % ROWS
      val button = method_37063(
        class_4185.method_46430(class_2561.method_43473()) { onSlot(slot) }
          .method_46434(listStart + column * (colWidth + COLUMN_GAP), listTop + row * pitch,
            colWidth, GROUP_HEIGHT)
          .method_46431()
      )
      slotButtons.add(button)
    }

    // The arrows are centred vertically on the full height of the grid.
    val centreOffset = listTop + (ROWS * pitch - ARROW_HEIGHT) / 2
    previousButton = method_37063(
      class_4185.method_46430(class_2561.method_43470("<")) { turnPage(-1) }
        .method_46434(8, centreOffset, ARROW_WIDTH, ARROW_HEIGHT)
        .method_46431()
    )
    nextButton = method_37063(
      class_4185.method_46430(class_2561.method_43470(">")) { turnPage(1) }
        .method_46434(leftRight - ARROW_WIDTH, centreOffset, ARROW_WIDTH, ARROW_HEIGHT)
        .method_46431()
    )

    method_37063(
      class_4185.method_46430(class_5244.field_24334) { method_25419() }
        .method_46434(8 + (leftRight - 8 - 150) / 2, this.field_22790 - 28, 150, 20)
        .method_46431()
    )
    refresh()
  }

  private val pageCount: Int
    get() {
      // The extra entry is the new-group slot. For example, 12 editable groups make 13 entries and
      // 2 pages, and 0 read-only groups coerce to 1 page.
      val entries = groups.size + if (readOnly) 0 else 1
      return ((entries + PER_PAGE - 1) / PER_PAGE).coerceAtLeast(1)
    }

  private fun refresh() {
    // The page is clamped first, because deletions or a changed page count can leave it past the
    // end.
    page = page.coerceIn(0, pageCount - 1)
    // A selection that no longer points at a group, for example after a deletion, is cleared.
    if (selectedIndex !in groups.indices) selectedIndex = -1
    for (slot in 0 until PER_PAGE) {
      val index = page * PER_PAGE + slot
      val button = slotButtons[slot]
      val group = groups.getOrNull(index)
      when {
        group != null -> {
          button.field_22764 = true
          button.method_25355(
            class_2561.method_43470("${index + 1}. ")
              .method_27692(class_124.field_1080)
              .method_10852(class_2561.method_43470(group.name).method_27692(class_124.field_1068))
          )
          button.method_47400(class_7919.method_47407(describe(group)))
        }
        // Only an editable block shows the new-group entry, in the slot right after the last
        // group.
        !readOnly && index == groups.size -> {
          button.field_22764 = true
          button.method_25355(
            class_2561.method_43471("cobblethemes.block_edit.new_group")
              .method_27692(class_124.field_1060)
          )
          button.method_47400(null)
        }
        else -> button.field_22764 = false
      }
    }
    // Each arrow is hidden on the first or last page.
    previousButton?.field_22764 = page > 0
    nextButton?.field_22764 = page < pageCount - 1

    preview.show(selectedGroup)
    cueThemes()
  }

  private fun cueThemes() {
    val group = selectedGroup
    val keys = group?.themes ?: emptyList()
    when {
      keys.isEmpty() -> player.stop()
      // The player is re-cued from the first key only when the selection changed or the current
      // key is no longer in the group's themes; otherwise playback continues.
      group !== playerGroup || player.key !in keys -> player.cue(keys.first(), keys)
    }
    playerGroup = group
  }

  /**
   * Builds a two-line tooltip listing the group's conditions and themes. Tags that
   * GroupConditions.isKnown rejects are shown in a different colour.
   */
  private fun describe(group: PvwHierarchy.Group): class_2561 {
    val text = class_2561.method_43471("cobblethemes.block_edit.conditions")
      .method_27692(class_124.field_1080).method_27693(" ")
    if (group.conditions.isEmpty()) {
      text.method_10852(
        class_2561.method_43471("cobblethemes.block_edit.nobody")
          .method_27692(class_124.field_1054)
      )
    } else {
      group.conditions.forEachIndexed { i, tag ->
        if (i > 0) text.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1080))
        val color = if (GroupConditions.isKnown(tag)) class_124.field_1068
        else class_124.field_1061
        text.method_10852(class_2561.method_43470(tag).method_27692(color))
      }
    }
    text.method_27693("\n")
      .method_10852(
        class_2561.method_43471("cobblethemes.block_edit.themes")
          .method_27692(class_124.field_1080)
      )
      .method_27693(" ")
    if (group.themes.isEmpty()) {
      text.method_10852(
        class_2561.method_43471("cobblethemes.block_edit.no_theme")
          .method_27692(class_124.field_1054)
      )
    } else {
      text.method_10852(
        class_2561.method_43470(group.themes.joinToString(", "))
          .method_27692(class_124.field_1068)
      )
    }
    return text
  }

  private fun onSlot(slot: Int) {
    val index = page * PER_PAGE + slot
    when {
      // A click on the already selected slot opens the group, while a click on another group's
      // slot only selects it.
      index < groups.size && index == selectedIndex -> openGroup(index, fresh = false)
      index < groups.size -> { selectedIndex = index; refresh() }
      !readOnly && index == groups.size -> createGroup()
    }
  }

  private fun turnPage(delta: Int) {
    page += delta
    refresh()
  }

  private fun createGroup() {
    if (readOnly) return
    // firstFree is given a test for names already used by groups, so the new group gets a name
    // unused in this block.
    groups.add(PvwHierarchy.Group(PvwHierarchy.firstFree("group") { candidate ->
      groups.any { it.name == candidate }
    }))
    selectedIndex = groups.size - 1
    openGroup(selectedIndex, fresh = true)
  }

  private fun openGroup(index: Int, fresh: Boolean) {
    if (readOnly) return
    // An index past the end is ignored.
    val group = groups.getOrNull(index) ?: return
    field_22787?.method_1507(
      GroupEditScreen(this, group, fresh,
        { groups.filter { it !== group } },
        { deleted ->
          if (deleted) {
            // When a group is deleted, it is removed from the block and the selection is cleared.
            groups.remove(group)
            selectedIndex = -1
          }
        }
      )
    )
  }

  private fun optionChanged(row: PreviewOptionsMenu.Row) {
    when (row) {
      // Both rows call method_41843 so the layout reads the options again; RESET clears the search
      // text first so that any rebuilt box starts empty.
      PreviewOptionsMenu.Row.SEARCH_BAR -> method_41843()
      PreviewOptionsMenu.Row.RESET -> { searchText = ""; method_41843() }
      else -> {}
    }
    preview.optionsChanged()
  }

  override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
    // Clicks are offered in order to the open options menu, the player bar, the widgets and the
    // preview; a left click outside the right column then clears the selection.
    if (optionsMenu.clickWhileOpen(mouseX, mouseY, button, gearButton)) return true
    if (button == 0 && player.click(mouseX, mouseY)) return true
    if (super.method_25402(mouseX, mouseY, button)) {
      // After a slot or gear click, the focused element is set to null.
      if (method_25399() in slotButtons || method_25399() === gearButton) method_25395(null)
      return true
    }
    if (button != 0) return false
    if (preview.mouseClicked(mouseX, mouseY)) return true
    if (!inRightColumn(mouseX, mouseY) && selectedIndex >= 0) {
      selectedIndex = -1
      refresh()
    }
    return false
  }

  /**
   * The hit area covers the right column and its scrollbar, from the preview top to the bottom of
   * the theme bar.
   */
  private fun inRightColumn(mouseX: Double, mouseY: Double) =
    mouseX >= rightX && mouseX <= rightX + rightWidth + SideScrollbar.GAP + SideScrollbar.WIDTH &&
      mouseY >= previewTop && mouseY < themesTop + themesHeight

  override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
    // A drag goes to the preview first, then to the player, and only then to the base screen.
    if (preview.mouseDragged(mouseY) || player.mouseDragged(mouseY)) return true
    return super.method_25403(mouseX, mouseY, button, dragX, dragY)
  }

  override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
    // Both panels are released on every button release, so neither stays stuck in a drag.
    preview.mouseReleased()
    player.mouseReleased()
    return super.method_25406(mouseX, mouseY, button)
  }

  override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
    // Scrolling over the options menu is consumed so that nothing behind the menu scrolls.
    if (optionsMenu.contains(mouseX, mouseY)) return true
    if (player.mouseScrolled(mouseX, mouseY, scrollY)) return true
    if (preview.mouseScrolled(mouseX, mouseY, scrollY, class_437.method_25441())) return true
    return super.method_25401(mouseX, mouseY, scrollX, scrollY)
  }

  override fun method_25420(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
    super.method_25420(graphics, mouseX, mouseY, partialTick)
    // The frame title is the selected group's name, or a general preview label when nothing is
    // selected.
    val title: class_5250 = selectedGroup?.let { class_2561.method_43470(it.name) }
      ?: class_2561.method_43471("cobblethemes.block_edit.preview")
    WindowFrame.draw(graphics, this.field_22793, rightX, previewTop, rightWidth, previewHeight, title)
    WindowFrame.drawBox(graphics, rightX, themesTop, rightWidth, themesHeight)
  }

  override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
    player.tick()
    // Widgets under an open menu must not react to the pointer.
    val overControl = optionsMenu.contains(mouseX.toDouble(), mouseY.toDouble()) || player.menuContains(mouseX.toDouble(), mouseY.toDouble())
    // Moving the pointer to -1 keeps it off every widget while it is over a menu.
    val mx = if (overControl) -1 else mouseX
    val my = if (overControl) -1 else mouseY
    super.method_25394(graphics, mx, my, partialTick)

    // This works out to rightX / 2, the centre of the left area.
    val centerX = (MARGIN + rightX - MARGIN) / 2
    graphics.method_27534(this.field_22793, field_22785, centerX, 10, 0xFFFFFF)
    if (readOnly) {
      val notice = ScrollingText.fit(
        this.field_22793, class_2561.method_43471("cobblethemes.block_edit.read_only").string, rightX - MARGIN * 2
      )
      graphics.method_27534(this.field_22793, class_2561.method_43470(notice), centerX, 21, 0x808080)
    }
    if (readOnly && groups.isEmpty()) {
      WindowFrame.drawHint(
        graphics, this.field_22793,
        class_2561.method_43471("cobblethemes.block_edit.no_groups"),
        centerX, 42, rightX - MARGIN * 2
      )
    }

    // The border is drawn only when the selection is on this page; for example, index 14 is page
    // 1, slot 2.
    if (selectedIndex >= 0 && selectedIndex / PER_PAGE == page) {
      val selected = slotButtons[selectedIndex % PER_PAGE]
      graphics.method_49601(
        selected.method_46426() - 1, selected.method_46427() - 1,
        selected.method_25368() + 2, selected.method_25364() + 2,
        SELECTED_BORDER
      )
    }
    if (pageCount > 1) {
      graphics.method_27534(
        this.field_22793, class_2561.method_43470("${page + 1} / $pageCount"),
        centerX, this.field_22790 - 40, 0xA0A0A0
      )
    }

    renderPreview(graphics, mx, my)

    if (selectedGroup?.themes?.isEmpty() == true) {
      val hint = class_2561.method_43471("cobblethemes.block_edit.no_theme")
      // Each line is counted as 10 pixels so the hint is centred vertically in the bar.
      val lines = this.field_22793.method_1728(hint, rightWidth - 8).size
      WindowFrame.drawHint(
        graphics, this.field_22793, hint,
        rightX + rightWidth / 2, themesTop + (themesHeight - lines * 10) / 2 + 1, rightWidth - 8
      )
    }
    player.renderBar(graphics, this.field_22793, rightX, themesTop, rightWidth, mx, my)
    // The menus are drawn last, with the real mouse position, so they appear above everything
    // else.
    player.renderMenu(graphics, this.field_22793, mouseX, mouseY)
    optionsMenu.renderOver(graphics, this.field_22793, mouseX, mouseY)
  }

  private fun renderPreview(graphics: class_332, mouseX: Int, mouseY: Int) {
    preview.render(graphics, this.field_22793, mouseX, mouseY)
    preview.tooltipAt(mouseX.toDouble(), mouseY.toDouble())?.let { graphics.method_51434(this.field_22793, it, mouseX, mouseY) }
  }

  override fun method_25432() {
    // Playback stops and the hierarchy is saved each time the screen is removed, including when a
    // group editor opens.
    player.stop()
    PvwStorage.save()
  }

  override fun method_25419() {
    field_22787?.method_1507(parent)
  }

  private companion object {
    const val MARGIN = 8
    const val GROUPS_TOP = 34
    const val ROWS = 6
    const val COLUMNS = 2
    const val PER_PAGE = ROWS * COLUMNS
    const val GROUP_HEIGHT = 20
    const val COLUMN_GAP = 10
    const val ARROW_WIDTH = 16
    const val ARROW_HEIGHT = 40
    const val WINDOW_GAP = 4
    const val GEAR_SIZE = 14
    const val SEARCH_HEIGHT = 16
    /**
     * This is an opaque ARGB colour for the selection outline.
     */
    const val SELECTED_BORDER = 0xFFFFFF55.toInt()
  }
}
