/*
 * Collects an id and a description for a new block and hands them to onCreate. The typed text
 * lives in typedId and typedDescription rather than in the widgets, so each rebuild of the form in
 * method_25426 restores it. Every edit of the id field re-checks idValid against the selected
 * profile and turns the create button on or off. confirm accepts only a valid id, calls onCreate,
 * then opens returnTo. Rendering draws the labels and then either a red "taken" warning or a grey
 * rules hint under the buttons.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

/** The name + description form for a new block. On confirm - [onCreate] + return to [returnTo]. */
class BlockNameScreen(
    parent: class_437,
    private val returnTo: class_437 = parent,
    titleKey: String = "cobblethemes.pvw.create_title",
    initialId: String = "",
    initialDescription: String = "",
    private val onCreate: (id: String, description: String) -> Unit,
) : PromptScreen(parent, class_2561.method_43471(titleKey)) {

    /**
     * Held so that the id field's listener can toggle it; it stays null until method_25426 builds
     * the buttons.
     */
    private var createButton: class_4185? = null
    private var typedId = initialId
    private var typedDescription = initialDescription

    /**
     * Anchor for the whole layout, 50 px above the vertical centre; with a height of 240 it is 70,
     * which puts the id field at 84, the description at 124, the buttons at 156 and the hint at
     * 184.
     */
    private val top get() = field_22790 / 2 - 50

    /**
     * An empty id never counts as taken, so an empty field shows the grey rules hint and not the
     * red warning.
     */
    private val idTaken get() = typedId.isNotEmpty() && PvwProfiles.selected.hasBlock(typedId)
    private val idValid get() = typedId.isNotEmpty() && !idTaken

    override fun method_25426() {
        // Centres the fields; with a width of 400 this gives x = 90.
        val x = (field_22789 - FIELD_WIDTH) / 2
        class_342(
            field_22793, x, top + 14, FIELD_WIDTH, 20,
            class_2561.method_43471("cobblethemes.pvw.block_name"),
        ).apply {
            method_1880(PvwHierarchy.MAX_ID_LENGTH)
            // Edits whose result does not match ID_PATTERN are refused, so idValid only has to
            // check for emptiness and duplicates.
            method_1890 { id: String -> PvwHierarchy.ID_PATTERN.matches(id) }
            // The text is restored before the listener is attached, so this call does not run it;
            // the button state is set separately at the end of method_25426.
            method_1852(typedId)
            method_1863 {
                typedId = it
                // Re-evaluated on every keystroke, so the button stays disabled while the id is
                // empty or already used.
                createButton?.field_22763 = idValid
            }
            method_37063(this)
            method_48265(this)
        }
        class_342(
            field_22793, x, top + 54, FIELD_WIDTH, 20,
            class_2561.method_43471("cobblethemes.pvw.block_description"),
        ).apply {
            method_1880(PvwHierarchy.MAX_DESCRIPTION_LENGTH)
            method_1852(typedDescription)
            method_1863 { typedDescription = it }
            method_37063(this)
        }
        val buttonY = top + 86
        createButton = addConfirmAndCancel(
            x, buttonY, FIELD_WIDTH,
            class_2561.method_43471("cobblethemes.pvw.create"),
        )
        // The listener has not fired yet, so the initial state must be set here; with an empty
        // initialId the button starts disabled.
        createButton?.field_22763 = idValid
    }

    override fun confirm() {
        // Guards every route into confirm, so onCreate never receives an empty or taken id.
        if (!idValid) return
        onCreate(typedId, typedDescription)
        // Opens returnTo, which defaults to parent, instead of just going back.
        field_22787?.method_1507(returnTo)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        drawCentered(context, field_22785, top - 20, 0xFFFFFF)
        drawCentered(context, class_2561.method_43471("cobblethemes.pvw.block_name"), top + 2)
        drawCentered(context, class_2561.method_43471("cobblethemes.pvw.block_description"), top + 42)
        if (idTaken) {
            drawCentered(
                context, class_2561.method_43471("cobblethemes.pvw.name_taken"), top + 114, 0xFF5555,
            )
        } else {
            drawCentered(
                context, class_2561.method_43471("cobblethemes.pvw.name_rules"), top + 114, 0x808080,
            )
        }
    }

    private companion object {
        private const val FIELD_WIDTH = 220
    }
}
