package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561

/**
 * Profils de mise en page PvW.
 *  - "Basique" : mise en page par défaut fournie par le mod, ni modifiable ni
 *    supprimable.
 *  - Profils créés par l'utilisateur.
 *  Un profil embarque ses blocs et son stockage.
 */
object PvwProfiles {

    const val MAX_NAME_LENGTH = 32
    const val PLACEHOLDER_PREFIX = "cobblethemes:placeholder."

    /** Valeurs spéciales d'un profil. */
    data class Placeholder(val name: String, val hasIntro: Boolean) {
        /**
         * Example: name "boss" gives "cobblethemes:placeholder.boss".
         */
        val key get() = PLACEHOLDER_PREFIX + name
    }

    class Profile(
        var name: String?,                       // null = le Basique intégré
        val blocks: MutableList<PvwHierarchy.Block>,
        val storage: MutableList<PvwHierarchy.Block> = mutableListOf(),
        var pack: String? = null,
        var color: Int = 0xFFFFFF,
        var allowPlaceholders: Boolean = false,
        var allowCustomPokemon: Boolean = false,
        var locked: Boolean = false              // verrouillé par un pack
    ) {
        /**
         * Only BASIC has a null name, since uniqueName never returns null.
         */
        val isBasic get() = name == null
        // un profil de pack verrouillé est intégralement en lecture seule
        val readOnly get() = isBasic || (pack != null && locked)
        val placeholders = mutableListOf<Placeholder>()
        val customSpecies = mutableListOf<String>()
        val customForms = mutableListOf<String>()
        /**
         * Set by PvwPacks.readPack; null for profiles that come from no pack.
         */
        var packSnapshot: String? = null
        fun displayName(): class_2561 = name?.let { class_2561.method_43470(it) }
            ?: class_2561.method_43471("cobblethemes.pvw.profile.basic")

        /** Le bloc [id] est-il dans le profil ou dans son stockage ? */
        fun hasBlock(id: String): Boolean = blocks.any { it.id == id } || storage.any { it.id == id }
    }

    /** La mise en page par défaut — depuis PvwHierarchy ; pas de placeholders par défaut. */
    val BASIC = Profile(null, PvwHierarchy.BASIC_PROFILE.toMutableList(), color = BASIC_COLOR)
    /** Couleur du Basique. */
    const val BASIC_COLOR = 0x55FF55

    /** Tous les profils, le Basique en tête. */
    val profiles = mutableListOf(BASIC)

    /**
     * Read through selected, which prefers forced.
     */
    var chosen: Profile = BASIC
    /** Profil imposé : prioritaire sur [chosen]. */
    var forced: Profile? = null
    /** Pack en attente ; effacé dès qu'un profil est sélectionné. */
    var pendingPack: String? = null

    /** Le profil affiché/géré : le forcé, sinon celui choisi. */
    var selected: Profile
        get() = forced ?: chosen
        set(p) { chosen = p; pendingPack = null }

    /**
     * Nom de profil unique parmi [among] (casse ignorée), limité à
     * [MAX_NAME_LENGTH] caractères.
     */
    fun uniqueName(wanted: String, among: List<Profile>): String =
        PvwHierarchy.freeVariant(wanted.trim().ifEmpty { "profile" }.take(MAX_NAME_LENGTH), MAX_NAME_LENGTH,
            { " ($it)" }) { candidate ->
            among.any { it.displayName().string.equals(candidate, ignoreCase = true) }
        }

    fun create(name: String, fromTemplate: Boolean, color: Int): Profile {
        val p = Profile(name.trim(), mutableListOf(), color = color)
        if (fromTemplate) {
            // Copie profonde du modèle : les blocs, leurs groupes et le texte de description.
            PvwHierarchy.BASIC_PROFILE.forEach { b ->
                val nb = PvwHierarchy.newBlock(b.id, b.descriptionText()?.string ?: "", p)
                // Groups are copied so editing the new profile leaves BASIC untouched.
                nb.groups.addAll(b.groups.map { it.copy() })
                p.blocks.add(nb)
            }
        }
        profiles.add(p)
        // Also clears pendingPack.
        selected = p
        return p
    }

    /** Blocs créés pour ce profil. */
    fun createdIn(p: Profile) = PvwHierarchy.library.filter { it.owner === p }

    /** Supprime le profil et les blocs créés pour lui ; le Basique est protégé. */
    fun delete(p: Profile) {
        if (p.isBasic) return
        // Runs before removal; each of these blocks also leaves every other profile and its
        // storage.
        createdIn(p).forEach { PvwHierarchy.delete(it) }
        profiles.remove(p)
        // Reset so selected falls back to BASIC unless a profile is forced.
        if (chosen === p) chosen = BASIC
        if (forced === p) forced = null
    }


    /** Premier nom de profil libre (casse ignorée). */
    fun freeName(): String = PvwHierarchy.firstFree("profile", ::isNameTaken)

    /** Nom déjà utilisé ? (casse ignorée ; [except] exclut un profil modifié) */
    fun isNameTaken(name: String, except: Profile? = null): Boolean =
        profiles.any { it !== except && it.displayName().string.equals(name.trim(), ignoreCase = true) }

}
