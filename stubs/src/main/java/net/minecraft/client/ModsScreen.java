// Stand-in for Mod Menu's ModsScreen (com.terraformersmc.modmenu.gui.ModsScreen): the mods with a config screen.
package net.minecraft.client;

import java.util.Map;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** One button per mod's `modmenu` entrypoint, opening its config screen with this list as parent. */
public class ModsScreen extends class_437 {
    private final class_437 parent;

    public ModsScreen(class_437 parent) {
        super(class_2561.method_43471("modmenu.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int y = 40;
        // This is a bare column of buttons, with no search, icons or descriptions as in Mod Menu's
        // list.
        for (Map.Entry<String, ModMenuApi> mod : Host.modMenus().entrySet()) {
            method_37063(class_4185.method_46430(class_2561.method_43470(mod.getKey()), b -> {
                class_437 screen = mod.getValue().getModConfigScreenFactory().create(this);
                if (screen != null) field_22787.method_1507(screen);
            }).method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
            y += 24;
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), b -> method_25419())
            .method_46434(field_22789 / 2 - 100, field_22790 - 28, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 16, 0xFFFFFF);
    }
}
