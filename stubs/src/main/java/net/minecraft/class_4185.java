// Stand-in for Minecraft's ButtonWidget (net.minecraft.client.gui.widget.ButtonWidget), written from CobbleThemes' calls.
package net.minecraft;

import java.util.function.Supplier;

/** A button: a box with its centred message; a click, Return or Space presses it. */
public class class_4185 extends class_4264 {
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "widget/button");
    private static final class_2960 DISABLED_TEXTURE = class_2960.method_60655("minecraft", "widget/button_disabled");
    private static final class_2960 HIGHLIGHTED_TEXTURE = class_2960.method_60655("minecraft", "widget/button_highlighted");

    private static final class_327 TEXT_RENDERER = new class_327();

    /** DEFAULT_NARRATION_SUPPLIER: narrates the message as it is. */
    public static final NarrationSupplier field_40754 = Supplier::get;

    protected final PressAction pressAction;
    protected final NarrationSupplier narrationSupplier;

    protected class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress,
                         NarrationSupplier narrationSupplier) {
        super(x, y, width, height, message);
        this.pressAction = onPress;
        this.narrationSupplier = narrationSupplier;
    }

    /** builder(message, onPress). */
    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onPress() {
        pressAction.onPress(this);
    }



    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_2960 sprite = !field_22763 ? DISABLED_TEXTURE : (hovered || isFocused()) ? HIGHLIGHTED_TEXTURE : TEXTURE;
        context.method_52706(sprite, method_46426(), method_46427(), method_25368(), method_25364());
        class_327 textRenderer = TEXT_RENDERER;
        // The message is cut to fit inside the button, width minus 4, in this stub; Minecraft's
        // ButtonWidget keeps the whole text and scrolls a message that is too wide back and forth
        // instead.
        class_2561 shown = textRenderer.method_1714(getMessage(), method_25368() - 4);
        int color = field_22763 ? 0xFFFFFF : 0xA0A0A0;
        context.method_27534(textRenderer, shown, method_46426() + method_25368() / 2,
            method_46427() + (method_25364() - textRenderer.field_2000) / 2 + 1, color);
    }

    /** What a press does. */
    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    /** How a button's narration is made from its default text. */
    @FunctionalInterface
    public interface NarrationSupplier {
        class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
    }

    /** ButtonWidget.Builder. */
    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private class_7919 tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private NarrationSupplier narrationSupplier = field_40754;

        public Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions(x, y, width, height). */
        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** tooltip. */
        public Builder method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /** build. */
        public class_4185 method_46431() {
            class_4185 button = new class_4185(x, y, width, height, message, onPress, narrationSupplier);
            button.method_47400(tooltip);
            return button;
        }
    }
}
