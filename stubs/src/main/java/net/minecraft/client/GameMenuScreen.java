// Stand-in for Minecraft's GameMenuScreen (net.minecraft.client.gui.screen.GameMenuScreen), with Mod Menu's Mods button.
package net.minecraft.client;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** The menu Escape opens: back to the game, or the mods list. */
public class GameMenuScreen extends class_437 {
    public GameMenuScreen() {
        super(class_2561.method_43471("menu.game"));
    }

    @Override
    protected void method_25426() {
        // Only these two buttons appear, whereas Minecraft's menu also offers options, statistics,
        // advancements and a quit button.
        int x = field_22789 / 2 - 102;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), b -> method_25419())
            .method_46434(x, field_22790 / 4 + 24, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("modmenu.title"), b -> field_22787.method_1507(new ModsScreen(this)))
            .method_46434(x, field_22790 / 4 + 48, 204, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 40, 0xFFFFFF);
    }
}
