/*
 * Collects a profile's name, colour and options in a prompt. The state lives in private fields,
 * which are seeded from the edited profile or from defaults, updated by widget callbacks and read
 * by confirm. method_25426 lays out widgets for three cases: creating, editing an own profile, or
 * editing a pack profile. method_25394 draws the title, the swatch fill and the name-taken
 * warning. Deleting runs through askDelete, a confirmation, an optional DeleteWarningScreen, and
 * then onDelete and closing.
 */
package io.github.lanvevan.cobblethemes.config

import kotlin.random.Random

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_5250
import net.minecraft.class_7919

/**
 * Names a profile and picks its [ColorPickerScreen] colour, when creating a profile or editing
 * one. Confirming runs [onConfirm] with the name, whether to start from a template and the
 * colour, then [onOptions] with the profile's options, and closes the screen.
 *
 * A pack-less profile being edited also gets a lock checkbox and a delete button.
 */
class ProfileNameScreen(
  parent: class_437,
  private val editing: PvwProfiles.Profile? = null,
  private val onConfirm: (name: String, fromTemplate: Boolean, color: Int) -> Unit,
  private val onOptions: (
    allowPlaceholders: Boolean,
    allowCustomPokemon: Boolean,
    locked: Boolean,
  ) -> Unit = { _, _, _ -> },
  private val onDelete: () -> Unit = {},
) : PromptScreen(
  parent,
  class_2561.method_43471(
    if (editing == null) "cobblethemes.pvw.profile.create_title"
    else "cobblethemes.pvw.profile.edit_title",
  ),
) {
  // Holds the raw field text and refills the field each time method_25426 runs; new profiles start
  // from PvwProfiles.freeName().
  private var typed = editing?.name ?: PvwProfiles.freeName()
  private var fromTemplate = false
  private var allowPlaceholders = editing?.allowPlaceholders ?: false
  private var allowCustomPokemon = editing?.allowCustomPokemon ?: false
  private var locked = editing?.locked ?: false
  // New profiles get a random hue with fixed saturation 0.65 and value 0.95; edited profiles keep
  // their stored colour.
  private var color = (editing?.color ?: ColorUtil.hsvToRgb(Random.nextFloat(), 0.65f, 0.95f))
  // Set in method_25426 and read by method_25394 to place the swatch fill.
  private var swatchX = 0

  private var confirmButton: class_4185? = null

  // True only when editing a profile with no pack; only these get the lock checkbox and the trash
  // button.
  private val ownProfile get() = editing != null && editing.pack == null
  private val top get() = field_22790 / 2 - 40
  // The offset grows with the rows above it. Creating has one checkbox at top+44, so the buttons
  // sit at +72. A pack profile has checkboxes at +44 and +68, giving +98. An own profile adds the
  // lock at +92, giving +122.
  private val buttonsTop get() = top + when {
    editing == null -> 72
    ownProfile -> 122
    else -> 98
  }

  // Trimmed, so "  Foo " is saved as "Foo" and a whitespace-only name counts as empty.
  private val name get() = typed.trim()
  // An empty name never counts as taken, so the warning in method_25394 shows only for a non-empty
  // clash.
  private val nameTaken get() = name.isNotEmpty() && PvwProfiles.isNameTaken(name, editing)
  private val nameValid get() = name.isNotEmpty() && !nameTaken

  override fun method_25426() {
    // Centres the column: with a width of 400, x is (400 - 220) / 2 = 90.
    val x = (field_22789 - FIELD_WIDTH) / 2
    // own profiles get a trash button beside the swatch
    val buttons = if (ownProfile) 2 else 1
    // The field gives up 24 px per button beside it, leaving 172 px for own profiles and 196 px
    // otherwise.
    val nameField = class_342(
      field_22793,
      x,
      top + 14,
      FIELD_WIDTH - buttons * 24,
      20,
      class_2561.method_43471("cobblethemes.pvw.profile.name"),
    )
    nameField.method_1880(PvwProfiles.MAX_NAME_LENGTH)
    nameField.method_1852(typed)
    // The responder is attached after the starting text is set. confirmButton is still null until
    // addConfirmAndCancel runs below, hence the safe call.
    nameField.method_1863 {
      typed = it
      confirmButton?.field_22763 = nameValid
    }
    method_37063(nameField)
    method_48265(nameField)

    // With one button the swatch spans x+200 to x+220, ending at the column's edge. With two it
    // spans x+176 to x+196, leaving room for the trash button at x+200.
    swatchX = x + FIELD_WIDTH - buttons * 24 + 4
    method_37063(class_4185.method_46430(class_2561.method_43473()) { openPicker() }
      .method_46434(swatchX, top + 14, SWATCH, SWATCH)
      .method_46431()
      .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("cobblethemes.pvw.color.choose"))) })

    // create: optionally start from a template; edit: the profile's options
    if (editing == null) {
      addCheckbox(profileText("from_template"), x, top + 44, fromTemplate) { fromTemplate = it }
    } else {
      addCheckbox(
        profileText("allow_placeholders"),
        x,
        top + 44,
        allowPlaceholders,
        profileText("allow_placeholders.tooltip"),
      ) { allowPlaceholders = it }
      addCheckbox(
        profileText("allow_custom"),
        x,
        top + 68,
        allowCustomPokemon,
        profileText("allow_custom.tooltip"),
      ) { allowCustomPokemon = it }
    }
    if (ownProfile) {
      addCheckbox(profileText("lock"), x, top + 92, locked, profileText("lock.tooltip")) { locked = it }
      method_37063(GuiIcons.IconButton(
        x + FIELD_WIDTH - 20,
        top + 14,
        20,
        20,
        GuiIcons.TRASH,
        profileText("delete_tooltip"),
      ) { editing?.let { askDelete(it) } })
    }

    val confirmText = if (editing == null) class_2561.method_43471("cobblethemes.pvw.create")
    else class_5244.field_24334
    confirmButton = addConfirmAndCancel(x, buttonsTop, FIELD_WIDTH, confirmText)
    // Sets the starting state, so a prefilled name that is empty or taken leaves Confirm disabled
    // until the text changes.
    confirmButton?.field_22763 = nameValid
  }

  override fun confirm() {
    // Does nothing for an invalid name, even if called while the button is disabled.
    if (!nameValid) return
    onConfirm(name, fromTemplate, color)
    // Runs after onConfirm and before closing. When creating, these are always false because their
    // checkboxes are not shown.
    onOptions(allowPlaceholders, allowCustomPokemon, locked)
    method_25419()
  }

  /**
   * Asks before deleting the profile; when blocks were created in it, a second screen
   * warns about them first.
   */
  private fun askDelete(profile: PvwProfiles.Profile) {
    // Computed once, when the trash button is pressed, before any question is asked.
    val created = PvwProfiles.createdIn(profile)
    val delete = {
      onDelete()
      method_25419()
    }
    askToDelete(
      this,
      class_2561.method_43469("cobblethemes.pvw.profile.delete_title", profile.displayName().string),
      class_2561.method_43471("cobblethemes.pvw.delete_message"),
    ) {
      // With no created blocks, the first confirmation deletes at once; otherwise a
      // DeleteWarningScreen with the block list must be confirmed too.
      if (created.isEmpty()) delete()
      else field_22787?.method_1507(DeleteWarningScreen(this, deleteWarning(profile, created), delete))
    }
  }

  /** Lists the blocks created in [profile], then those also connected to other profiles. */
  private fun deleteWarning(profile: PvwProfiles.Profile, created: List<PvwHierarchy.Block>): class_2561 {
    var warning = class_2561.method_43469(
      "cobblethemes.pvw.profile.delete_blocks",
      created.joinToString(", ") { it.id },
    )
    // blocks that other profiles are connected to as well
    val shared = created.mapNotNull { block ->
      val others = PvwHierarchy.connectedProfiles(block).filter { it != profile }
      // The profile itself is filtered out. For example, block "b" also connected to profile P2
      // becomes "b (P2)"; a block tied only to this profile is dropped.
      if (others.isEmpty()) null
      else "${block.id} (${others.joinToString(", ") { it.displayName().string }})"
    }
    if (shared.isNotEmpty()) {
      warning = warning.method_27693(" ").method_10852(
        class_2561.method_43469("cobblethemes.pvw.profile.delete_shared", shared.joinToString(", ")),
      )
    }
    // The result is the created-blocks sentence, the optional shared sentence, then the
    // delete_sure text, joined by single spaces.
    return warning.method_27693(" ")
      .method_10852(class_2561.method_43471("cobblethemes.pvw.profile.delete_sure"))
  }

  private fun openPicker() {
    // The picker writes its result back into color, which method_25394 and confirm read.
    field_22787?.method_1507(ColorPickerScreen(this, color) { color = it })
  }

  override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
    // Drawn first, so the title, swatch fill and warning paint over it.
    super.method_25394(context, mouseX, mouseY, delta)

    drawCentered(context, field_22785, top - 20, 0xFFFFFF)
    drawCentered(context, class_2561.method_43471("cobblethemes.pvw.profile.name"), top + 2)
    // the swatch's fill shows the chosen colour
    context.method_25294(
      swatchX + 3,
      top + 17,
      swatchX + SWATCH - 3,
      top + 14 + SWATCH - 3,
      0xFF000000.toInt() or color,
    )
    if (nameTaken) {
      // Drawn 28 px below the top of the button row, in the space under the buttons.
      drawCentered(context, class_2561.method_43471("cobblethemes.pvw.name_taken"), buttonsTop + 28, 0xFF5555)
    }
  }

  private fun profileText(key: String): class_5250 {
    return class_2561.method_43471("cobblethemes.pvw.profile.$key")
  }

  private companion object {
    const val FIELD_WIDTH = 220
    const val SWATCH = 20
  }
}
