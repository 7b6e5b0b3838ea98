// Stand-in for Cobblemon's main object, written from CobbleThemes' calls.
package com.cobblemon.mod.common

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Cobblemon {
    val LOGGER: Logger = LoggerFactory.getLogger("Cobblemon")
}
