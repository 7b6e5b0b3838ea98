// Stand-in for Minecraft's ClickableWidget (net.minecraft.client.gui.widget.ClickableWidget), written from CobbleThemes' calls.
package net.minecraft;

/**
 * A rectangular widget with a message: visible / active flags, hover and focus, a tooltip, and
 * the mouse and key events a screen passes it. Subclasses draw themselves in {@link #method_48579}.
 */
public abstract class class_339 {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private class_2561 message;
    private class_7919 tooltip;
    protected boolean hovered;
    private boolean focused;

    /** active: takes clicks and keys. */
    public boolean field_22763 = true;
    /** visible: drawn and hit. */
    public boolean field_22764 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: notes the hover, then draws the widget when visible. */
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            hovered = false;
            return;
        }
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** getX. */
    public int method_46426() {
        return x;
    }

    /** getY. */
    public int method_46427() {
        return y;
    }

    /** getWidth. */
    public int method_25368() {
        return width;
    }

    /** getHeight. */
    public int method_25364() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** setMessage. */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }

    /** setTooltip; null removes it. */
    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public class_7919 getTooltip() {
        return tooltip;
    }

    /** Whether the pointer was over the widget when it was last drawn. */
    public boolean isHovered() {
        return hovered;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** isMouseOver: active, visible and under the pointer. */
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && clicked(mouseX, mouseY);
    }

    /** mouseClicked: a left click on the active, visible widget goes to {@link #onClick}. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && field_22764 && button == 0 && clicked(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseReleased. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            onRelease(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseDragged. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0) {
            onDrag(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    protected void onRelease(double mouseX, double mouseY) {
    }

    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
