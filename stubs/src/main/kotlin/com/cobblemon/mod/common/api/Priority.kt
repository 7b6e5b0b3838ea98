// Stand-in for Cobblemon's Priority, written from CobbleThemes' calls: subscribers run in this order.
package com.cobblemon.mod.common.api

enum class Priority {
    NORMAL,
    LOWEST,
}
