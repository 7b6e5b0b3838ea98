// Stand-in for Minecraft's TextFieldWidget (net.minecraft.client.gui.widget.TextFieldWidget), written from CobbleThemes' calls.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A one-line text field: typed characters go in at the cursor; Backspace, Delete, Left, Right,
 * Home and End edit and move (Return and Escape are left to the screen). Every change that the
 * predicate accepts is kept, cut to the maximum length, and reported to the changed listener.
 */
public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    /** The first character shown, so that the cursor stays in view. */
    private int firstShown;
    private Predicate<String> textPredicate = text -> text != null;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setMaxLength: cuts the text when it is longer. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            cursor = Math.min(cursor, text.length());
            onChanged();
        }
    }

    /** setTextPredicate: texts it refuses are not taken. */
    public void method_1890(Predicate<String> textPredicate) {
        this.textPredicate = textPredicate;
    }

    /** setText: taken when the predicate accepts it, cut to the maximum length, cursor at the end. */
    public void method_1852(String text) {
        if (!textPredicate.test(text)) return;
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
        onChanged();
    }

    public String getText() {
        return text;
    }

    /** setChangedListener. */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** setPlaceholder: shown while the field is empty and not focused. */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = Math.max(0, Math.min(text.length(), cursor));
    }

    /** Inserts [typed] at the cursor, as much of it as the maximum length leaves room for. */
    public void write(String typed) {
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < typed.length(); i++) {
            if (isValidChar(typed.charAt(i))) clean.append(typed.charAt(i));
        }
        int room = maxLength - text.length();
        if (room <= 0) return;
        String inserted = clean.length() > room ? clean.substring(0, room) : clean.toString();
        String changed = text.substring(0, cursor) + inserted + text.substring(cursor);
        if (!textPredicate.test(changed)) return;
        text = changed;
        cursor += inserted.length();
        onChanged();
    }

    /** Deletes [count] characters after the cursor, or before it when negative. */
    public void eraseCharacters(int count) {
        if (text.isEmpty() || count == 0) return;
        int target = Math.max(0, Math.min(text.length(), cursor + count));
        int from = Math.min(cursor, target);
        int to = Math.max(cursor, target);
        if (from == to) return;
        String changed = text.substring(0, from) + text.substring(to);
        if (!textPredicate.test(changed)) return;
        text = changed;
        cursor = from;
        onChanged();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isActive()) return false;
        if (isValidChar(chr)) {
            write(String.valueOf(chr));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) return false;
        switch (keyCode) {
            case KEY_BACKSPACE -> eraseCharacters(-1);
            case KEY_DELETE -> eraseCharacters(1);
            case KEY_LEFT -> setCursor(cursor - 1);
            case KEY_RIGHT -> setCursor(cursor + 1);
            case KEY_HOME -> setCursor(0);
            case KEY_END -> setCursor(text.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the character under the pointer. */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        int column = (int) Math.floor((mouseX - method_46426() - 4) / class_327.CHAR_WIDTH + 0.5);
        setCursor(firstShown + Math.max(0, column));
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        int w = method_25368();
        int h = method_25364();
        context.method_25294(x, y, x + w, y + h, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF000000);

        int inner = Math.max(0, w - 8);
        int fits = Math.max(1, inner / class_327.CHAR_WIDTH);
        firstShown = Math.max(0, Math.min(firstShown, text.length()));
        if (cursor < firstShown) firstShown = cursor;
        if (cursor > firstShown + fits) firstShown = cursor - fits;
        String shown = textRenderer.method_27523(text.substring(firstShown), inner);
        int textX = x + 4;
        int textY = y + (h - 8) / 2;
        if (text.isEmpty() && placeholder != null && !isFocused()) {
            context.method_27535(textRenderer, placeholder, textX, textY, 0xFF707070);
        } else {
            context.method_27535(textRenderer, class_2561.method_43470(shown), textX, textY, 0xFFE0E0E0);
        }
        boolean blink = System.currentTimeMillis() / 300 % 2 == 0;
        if (isFocused() && field_22763 && blink) {
            int cursorX = textX + (cursor - firstShown) * class_327.CHAR_WIDTH;
            if (cursor >= text.length()) {
                context.method_27535(textRenderer, class_2561.method_43470("_"), cursorX, textY, 0xFFE0E0E0);
            } else {
                context.method_25294(cursorX, textY - 1, cursorX + 1, textY + 1 + textRenderer.field_2000, 0xFFD0D0D0);
            }
        }
    }

    private boolean isActive() {
        return field_22764 && field_22763 && isFocused();
    }

    private void onChanged() {
        if (changedListener != null) changedListener.accept(text);
    }

    private static boolean isValidChar(char chr) {
        return chr != '\u00a7' && chr >= ' ' && chr != 127;
    }
}
