/*
 * Rewrites battle music packets before the handler runs. Only packets naming the default theme id
 * are touched. For those, Battle picks a custom theme that either replaces the packet's music or,
 * when it equals Battle.NO_MUSIC, cancels the handler so no battle music starts.
 */
package io.github.lanvevan.cobblethemes.mixin;

import com.cobblemon.mod.common.client.net.battle.BattleMusicHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket;

import io.github.lanvevan.cobblethemes.Battle;
import io.github.lanvevan.cobblethemes.CobbleThemes;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleMusicHandler.class)
public class BattleMusicHandlerMixin {
    private static final String DEFAULT_THEME_ID = "cobblemon:battle.pvw.default";

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleMusicPacket;Lnet/minecraft/class_310;)V", at = @At("HEAD"), remap = false, cancellable = true)
    private void interceptMusicPacket(BattleMusicPacket packet, class_310 client, CallbackInfo ci) {
        if (packet.getMusic() == null) return;
        // Any other requested track, including one that is already custom, passes through
        // unchanged.
        if (!packet.getMusic().toString().equals(DEFAULT_THEME_ID)) return;

        class_2960 customTheme;
        try {
            customTheme = Battle.INSTANCE.getCustomThemeForBattle();
        } catch (Exception | LinkageError e) {
            CobbleThemes.warn("Could not pick a battle theme: " + e);
            return;
        }
        // Null means no custom theme applies, so the default is kept.
        if (customTheme == null) return;

        if (customTheme.equals(Battle.NO_MUSIC)) {
            ci.cancel();
            CobbleThemes.log("No theme: battle music left out");
            return;
        }
        packet.setMusic(customTheme);
        CobbleThemes.log("Routed default -> " + customTheme);
    }
}
