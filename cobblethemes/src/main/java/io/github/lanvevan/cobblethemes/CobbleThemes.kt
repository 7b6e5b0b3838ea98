package io.github.lanvevan.cobblethemes

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CobbleThemes {
    const val MOD_ID: String = "cobblethemes"

    // Flip to true when chasing a resolution or library bug
    const val DEBUG_LOGGING: Boolean = false

    /** Diagnostic line, emitted only when [DEBUG_LOGGING] is on. */
    @JvmStatic
    fun log(message: String) {
        // The flag is checked before the logger is called, so debug lines never reach it, whatever
        // level it is configured at.
        if (DEBUG_LOGGING) LOGGER.info("[CobbleThemes] {}", message)
    }

    /** Genuine problem (malformed config, failed load); always emitted. */
    @JvmStatic
    fun warn(message: String) {
        LOGGER.warn("[CobbleThemes] {}", message)
    }

    /**
     * The logger is named after MOD_ID.
     */
    private val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)
}
