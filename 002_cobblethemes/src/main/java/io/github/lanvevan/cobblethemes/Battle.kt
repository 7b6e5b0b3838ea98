package io.github.lanvevan.cobblethemes

import com.cobblemon.mod.common.client.CobblemonClient

import io.github.lanvevan.cobblethemes.config.Biomes
import io.github.lanvevan.cobblethemes.config.GroupConditions

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_3417

@Environment(EnvType.CLIENT)
object Battle {

    @JvmField
    val NO_MUSIC: class_2960 = class_3417.field_42593.method_14833()

    fun getCustomThemeForBattle(): class_2960? {
        val battle = CobblemonClient.battle ?: return null
        if (!battle.isPvW) {
            CobbleThemes.log("Battle type: PvP/Trainer (ignored)")
            return null
        }
        val wildActor = battle.findWildActor()
        val activePokemon = wildActor?.activePokemon?.firstOrNull()
        val wildPoke = activePokemon?.battlePokemon
        if (wildPoke != null) {
            val species = wildPoke.species
            val idStr = species.resourceIdentifier
            val aspects = wildPoke.state.currentAspects
            val formName = species.getForm(aspects).name
            val context = GroupConditions.Context(Biomes.current())
            val pick = HierarchyThemes.themeFor(idStr.method_12832(), formName, aspects, species.nationalPokedexNumber, context)
            return pick.theme ?: NO_MUSIC
        }
        CobbleThemes.log("Wild actor or active Pokémon not found")
        return null
    }
}
