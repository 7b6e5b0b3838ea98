// Stand-in for Minecraft's ConfirmScreen (net.minecraft.client.gui.screen.ConfirmScreen), written from CobbleThemes' calls.
package net.minecraft;

import java.util.List;

/** The yes/no question: title, wrapped message, and Yes / No buttons that answer the callback. */
public class class_410 extends class_437 {
    protected final Callback callback;
    private final class_2561 message;
    private List<class_5481> lines = List.of();

    public class_410(Callback callback, class_2561 title, class_2561 message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void method_25426() {
        lines = field_22793.method_1728(message, field_22789 - 50);
        int y = Math.max(field_22790 / 6 + 96, Math.min(90 + lines.size() * 9 + 20, field_22790 - 24));
        method_37063(class_4185.method_46430(class_5244.field_24336, button -> callback.accept(true))
            .method_46434(field_22789 / 2 - 155, y, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24337, button -> callback.accept(false))
            .method_46434(field_22789 / 2 + 5, y, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
        for (int i = 0; i < lines.size(); i++) {
            context.method_35719(field_22793, lines.get(i), field_22789 / 2, 90 + i * 9, 0xFFFFFF);
        }
    }

    /** Escape answers no. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            callback.accept(false);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** Told true for Yes, false for No. */
    @FunctionalInterface
    public interface Callback {
        void accept(boolean confirmed);
    }
}
