package io.github.lanvevan.cobblethemes.config

/** Sorts profiles by [order]: unclassified ones go to the end. */
class ProfileOrder(private val order: List<String>) : Comparator<PvwProfiles.Profile> {
    override fun compare(a: PvwProfiles.Profile, b: PvwProfiles.Profile): Int {
        // A name missing from order ranks Int.MAX_VALUE, so it sorts after every listed one. For a
        // name listed twice, its first index counts.
        fun rank(p: PvwProfiles.Profile): Int = order.indexOf(p.name).let { if (it < 0) Int.MAX_VALUE else it }
        return compareValues(rank(a), rank(b))
    }
}
