// Stand-in for Minecraft's CheckboxWidget (net.minecraft.client.gui.widget.CheckboxWidget), written from CobbleThemes' calls.
package net.minecraft;

/** A box that a click, Return or Space ticks and unticks, with its label to the right. */
public class class_4286 extends class_4264 {
    private static final int BOX = 17;
    private static final int LABEL_GAP = 4;

    private final class_327 textRenderer;
    private final Callback callback;
    private boolean checked;

    protected class_4286(int x, int y, int width, class_2561 message, class_327 textRenderer, boolean checked,
                         Callback callback) {
        super(x, y, width, BOX, message);
        this.textRenderer = textRenderer;
        this.checked = checked;
        this.callback = callback;
    }

    /** builder(message, textRenderer). */
    public static Builder method_54787(class_2561 message, class_327 textRenderer) {
        return new Builder(message, textRenderer);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onPress() {
        checked = !checked;
        callback.onValueChange(this, checked);
    }



    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        boolean lit = hovered || isFocused();
        // The box, its tick and the highlight are drawn here as filled rectangles; Minecraft's
        // CheckboxWidget draws its checkbox sprites from the GUI atlas instead.
        context.method_25294(x, y, x + BOX, y + BOX, lit ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + BOX - 1, y + BOX - 1, 0xFF000000);
        if (checked) context.method_25294(x + 4, y + 4, x + BOX - 4, y + BOX - 4, field_22763 ? 0xFFFFFFFF : 0xFF808080);
        context.method_27535(textRenderer, getMessage(), x + BOX + LABEL_GAP,
            y + (BOX - textRenderer.field_2000) / 2 + 1, field_22763 ? 0xE0E0E0 : 0xA0A0A0);
    }

    /** Told the new state after each tick or untick. */
    @FunctionalInterface
    public interface Callback {
        void onValueChange(class_4286 checkbox, boolean checked);
    }

    /** CheckboxWidget.Builder. */
    public static class Builder {
        private final class_2561 message;
        private final class_327 textRenderer;
        private int x;
        private int y;
        private boolean checked;
        private Callback callback = (checkbox, value) -> {
        };
        private class_7919 tooltip;

        Builder(class_2561 message, class_327 textRenderer) {
            this.message = message;
            this.textRenderer = textRenderer;
        }

        /** pos(x, y). */
        public Builder method_54789(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** checked. */
        public Builder method_54794(boolean checked) {
            this.checked = checked;
            return this;
        }

        /** callback. */
        public Builder method_54791(Callback callback) {
            this.callback = callback;
            return this;
        }

        /** tooltip. */
        public Builder method_54793(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /** build: as wide as the box, the gap and the label. */
        public class_4286 method_54788() {
            int width = BOX + LABEL_GAP + textRenderer.method_27525(message);
            class_4286 checkbox = new class_4286(x, y, width, message, textRenderer, checked, callback);
            checkbox.method_47400(tooltip);
            return checkbox;
        }
    }
}
