package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import java.util.UUID

object PvwHierarchy {

    const val MAX_ID_LENGTH = 32

    const val MAX_DESCRIPTION_LENGTH = 120

    /**
     * Accepts any run of lowercase letters, digits and underscores, the empty run included; the
     * pattern sets no length, so MAX_ID_LENGTH is a separate limit.
     */
    val ID_PATTERN = Regex("[a-z0-9_]*")

    const val MAX_GROUP_NAME_LENGTH = 32

    class Block(
        val id: String,
        /** Already trimmed by [newBlock]; an empty description becomes null. */
        val description: String? = null,
        val isBuiltin: Boolean = false,
        var owner: PvwProfiles.Profile? = null,             // the block's creator
        /** An identity independent of the id: builtins get `builtin:<id>`, user blocks a random UUID. */
        val uid: String = if (isBuiltin) "builtin:$id" else UUID.randomUUID().toString(),
    ) {
        /**
         * Filled after construction: for builtins by BASIC_PROFILE below, for template copies by
         * PvwProfiles.create.
         */
        val groups: MutableList<Group> = mutableListOf()

        /** A builtin's description comes from its lang key, read live so it follows a language switch;
         *  a user block's is the string it was given. Null means there is none to show. */
        fun descriptionText(): class_2561? =
            if (isBuiltin) class_2561.method_43471("cobblethemes.block.$id")
            else description?.takeIf { it.isNotBlank() }?.let(class_2561::method_43470)

        /** The owner's name, or "Basic profile" when there is no owner. */
        fun ownerName(): class_2561 =
            owner?.displayName() ?: class_2561.method_43471("cobblethemes.pvw.profile.basic")
    }

    class Group(
        var name: String,
        val conditions: MutableList<String> = mutableListOf(),
        val themes: MutableList<String> = mutableListOf(),
    ) {
        /**
         * Copies both lists, so edits to the copy never reach the group it came from, such as a
         * builtin's.
         */
        fun copy(): Group = Group(name, conditions.toMutableList(), themes.toMutableList())
    }

    /** The builtin blocks, each holding the basic profile's groups for its id. */
    val BASIC_PROFILE: List<Block> = listOf(
        "legendary_dmax", "formspecies", "species", "gimmick_form", "legendary", "alpha_variants",
        "alpha", "mega", "paradox", "shiny", "formregional", "generation", "global_default",
    ).map { id -> Block(id, isBuiltin = true).apply { groups += BasicProfile.groupsOf(id) } }

    /** All blocks, starting with the builtins. */
    val library: MutableList<Block> = BASIC_PROFILE.toMutableList()

    /** Builds a user block with a trimmed description, created by [owner], and adds it to the library. */
    fun newBlock(id: String, description: String, owner: PvwProfiles.Profile): Block {
        // A description of only spaces becomes null, so descriptionText shows nothing for it.
        val block = Block(id, description.trim().ifEmpty { null }, owner = owner)
        library += block
        return block
    }

    /** The profiles `block` is currently tied to, in profile order. */
    fun connectedProfiles(block: Block) = PvwProfiles.profiles.filter { block in it.blocks || block in it.storage }

    /** Removes a user block from the library and from every profile, stored copies included.
     *  Builtin blocks are never removed. */
    fun delete(block: Block) {
        if (block.isBuiltin) return
        library -= block
        PvwProfiles.profiles.forEach { it.blocks -= block; it.storage -= block }
    }

    /** The first `prefix_N`, counting N from 1, that [isTaken] does not reject. */
    fun firstFree(prefix: String, isTaken: (String) -> Boolean): String =
        generateSequence(1, Int::inc).map { "${prefix}_$it" }.first { !isTaken(it) }

    /** A block name the profile does not have yet. */
    fun freeName(base: String, profile: PvwProfiles.Profile): String =
        freeVariant(base, MAX_ID_LENGTH, { "_$it" }) { profile.hasBlock(it) }

    /** First free candidate among `base` and `base + suffix(n)` for n = 2, 3, …, cut to fit [maxLength] each time,
     *  so the suffix survives truncation and, suffix permitting, the name stays within the length limit. */
    fun freeVariant(base: String, maxLength: Int, suffix: (Int) -> String, isTaken: (String) -> Boolean): String {
        // The base is returned untruncated when free; only the suffixed candidates are cut.
        // Example: base "abcdef", maxLength 5, taken → "abc_2", then "abc_3".
        if (!isTaken(base)) return base
        return generateSequence(2, Int::inc)
            .map { val end = suffix(it); base.take(maxLength - end.length) + end }
            .first { !isTaken(it) }
    }

}
