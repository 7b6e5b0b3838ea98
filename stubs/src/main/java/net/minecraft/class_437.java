// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screen.Screen), written from CobbleThemes' calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen: its title, size and child widgets. {@link #method_25423} (what showing or resizing
 * the screen calls) drops the children and runs {@link #method_25426} again. Mouse, key and
 * character events go to the children: a click to the first child that takes it, which then
 * holds the focus and, for the left button, the drag until the release; keys and characters to
 * the focused child; the wheel to the child under the pointer. Escape closes the screen.
 */
public class class_437 {
    private static final int KEY_ESCAPE = 256;
    private static final int KEY_LEFT_CONTROL = 341;
    private static final int KEY_RIGHT_CONTROL = 345;

    private static volatile boolean controlDown;

    /** title. */
    protected final class_2561 field_22785;
    /** width, in GUI pixels. */
    public int field_22789;
    /** height, in GUI pixels. */
    public int field_22790;
    /** client; null until the screen is shown. */
    protected class_310 field_22787;
    /** textRenderer. */
    protected class_327 field_22793 = new class_327();

    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;
    /** The tooltip of the widget under the pointer at the last render, drawn last. */
    private class_7919 pendingTooltip;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): sizes the screen and builds its widgets anew. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    /** resize: the same as showing the screen again at the new size. */
    public void method_25410(class_310 client, int width, int height) {
        method_25423(client, width, height);
    }

    /** init: adds the widgets; nothing by default. */
    protected void method_25426() {
    }

    /** clearAndInit. */
    protected void method_41843() {
        children.clear();
        method_25395(null);
        dragging = false;
        method_25426();
    }

    /** addDrawableChild: drawn in the order added, and given events. */
    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** setInitialFocus. */
    protected void method_48265(class_339 child) {
        method_25395(child);
    }

    public List<class_339> children() {
        return Collections.unmodifiableList(children);
    }

    /** getFocused. */
    public class_339 method_25399() {
        return focused;
    }

    /** setFocused. */
    public void method_25395(class_339 child) {
        if (focused == child) return;
        if (focused != null) focused.setFocused(false);
        focused = child;
        if (child != null) child.setFocused(true);
    }

    /** render: the background, then the children. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        pendingTooltip = null;
        for (class_339 child : new ArrayList<>(children)) {
            child.method_25394(context, mouseX, mouseY, delta);
            if (child.isHovered() && child.getTooltip() != null) pendingTooltip = child.getTooltip();
        }
    }

    /** renderWithTooltip: renders, then the hovered widget's tooltip over everything. */
    public final void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        method_25394(context, mouseX, mouseY, delta);
        if (pendingTooltip != null) {
            context.method_51447(field_22793, pendingTooltip.getLines(field_22793), mouseX, mouseY);
        }
    }

    /** renderBackground: darkens what is behind the screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    /** close: leaves for no screen. */
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    /** removed: called when another screen replaces this one; nothing by default. */
    public void method_25432() {
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** mouseClicked. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: ends the drag, telling the focused child. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(mouseX, mouseY, button);
        }
        return false;
    }

    /** mouseDragged: to the focused child while it holds the drag. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (focused != null && dragging && button == 0) {
            return focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        }
        return false;
    }

    /** mouseScrolled: to the child under the pointer. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_339 child : new ArrayList<>(children)) {
            if (child.method_25405(mouseX, mouseY)) {
                return child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
            }
        }
        return false;
    }

    /** keyPressed: Escape closes; other keys go to the focused child. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_LEFT_CONTROL || keyCode == KEY_RIGHT_CONTROL) controlDown = true;
        if (keyCode == KEY_ESCAPE && shouldCloseOnEsc()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** keyReleased. */
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_LEFT_CONTROL || keyCode == KEY_RIGHT_CONTROL) controlDown = false;
        return false;
    }

    /** charTyped: to the focused child. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** hasControlDown: whether a Control key is held, as the key events told. */
    public static boolean method_25441() {
        return controlDown;
    }
}
