// Stand-in for Minecraft's DrawContext (net.minecraft.client.gui.DrawContext), written from CobbleThemes' calls.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the GUI into the image it is given. Coordinates are GUI pixels, taken through the top of
 * {@link #method_51448()} and then multiplied by the GUI scale. Fills, borders, gradients, text
 * (fixed-width, see {@link class_327}), tooltips and scissor are drawn for real; textures and
 * sprites are drawn as plain boxes.
 */
public class class_332 {
    private static final int TOOLTIP_BACKGROUND = 0xF0100010;
    private static final int TOOLTIP_BORDER_TOP = 0x505000FF;
    private static final int TOOLTIP_BORDER_BOTTOM = 0x5028007F;

    private static volatile boolean noFonts;
    /** The context made last: the frame that built vertex buffers draw into. */
    private static volatile class_332 frame;

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final int scale;
    private final class_4587 matrices = new class_4587();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final Map<Integer, Font> fonts = new HashMap<>();
    private final List<Drawn> texts = new java.util.ArrayList<>();

    public class_332(BufferedImage image, int guiScale) {
        this.image = image;
        this.scale = guiScale;
        this.graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        frame = this;
    }

    /** Draws the quads of [buffer] (GUI coordinates) into the current frame as boxes, tinted by their vertex colour. */
    static void drawBuilt(class_9801 buffer) {
        class_332 target = frame;
        List<class_9801.Vertex> v = buffer.getVertices();
        if (target == null) return;
        for (int i = 0; i + 3 < v.size(); i += 4) {
            float x1 = Math.min(v.get(i).x, v.get(i + 2).x), x2 = Math.max(v.get(i).x, v.get(i + 2).x);
            float y1 = Math.min(v.get(i).y, v.get(i + 2).y), y2 = Math.max(v.get(i).y, v.get(i + 2).y);
            float[] tint = {v.get(i).red, v.get(i).green, v.get(i).blue, v.get(i).alpha};
            Rectangle r = new Rectangle(Math.round(x1 * target.scale), Math.round(y1 * target.scale),
                Math.round((x2 - x1) * target.scale), Math.round((y2 - y1) * target.scale));
            target.paint(r, tinted(0xFF6F6F6F, tint));
        }
    }

    public BufferedImage getImage() {
        return image;
    }

    /** A text drawn: its string and where it starts, in GUI pixels. */
    public record Drawn(String text, int x, int y) { }

    /** Every text drawn so far, in order. */
    public List<Drawn> getTexts() {
        return texts;
    }

    /** The image's width in GUI pixels. */
    public int getScaledWindowWidth() {
        return image.getWidth() / scale;
    }

    /** The image's height in GUI pixels. */
    public int getScaledWindowHeight() {
        return image.getHeight() / scale;
    }

    /** getMatrices. */
    public class_4587 method_51448() {
        return matrices;
    }

    /** draw: flushes what is pending; everything here is drawn at once, so there is nothing to flush. */
    public void method_51452() {
    }

    // ---- Shapes ----

    /** fill(x1, y1, x2, y2, argb). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        paint(toPixels(x1, y1, x2, y2), color);
    }

    /** drawBorder(x, y, width, height, argb): a one-pixel frame inside the rectangle. */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** fillGradient(x1, y1, x2, y2, topArgb, bottomArgb): a vertical gradient. */
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        Rectangle r = toPixels(x1, y1, x2, y2);
        if (r.isEmpty()) return;
        graphics.setPaint(new GradientPaint(0, r.y, new Color(colorStart, true), 0, r.y + r.height, new Color(colorEnd, true)));
        graphics.fill(r);
    }

    // ---- Scissor ----

    /** enableScissor(x1, y1, x2, y2): clips drawing to the rectangle, within any enclosing one. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = toPixels(x1, y1, x2, y2);
        Rectangle outer = scissors.peek();
        if (outer != null) {
            r = r.intersection(outer);
            if (r.isEmpty()) r = new Rectangle(r.x, r.y, 0, 0);
        }
        scissors.push(r);
        graphics.setClip(r);
    }

    /** disableScissor: back to the enclosing clip. */
    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
        graphics.setClip(scissors.peek());
    }

    // ---- Text ----

    /** drawTextWithShadow(Text): the x after the text. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return drawText(text.asOrderedText(), x, y, color, true);
    }

    /** drawTextWithShadow(OrderedText): the x after the text. */
    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return drawText(text, x, y, color, true);
    }

    /** drawCenteredTextWithShadow(Text): centred on [centerX]. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        class_5481 ordered = text.asOrderedText();
        drawText(ordered, centerX - textRenderer.getWidth(ordered) / 2, y, color, true);
    }

    /** drawCenteredTextWithShadow(OrderedText): centred on [centerX]. */
    public void method_35719(class_327 textRenderer, class_5481 text, int centerX, int y, int color) {
        drawText(text, centerX - textRenderer.getWidth(text) / 2, y, color, true);
    }

    // ---- Tooltips ----

    /** drawTooltip(lines) at the mouse. */
    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        drawTooltipLines(textRenderer, lines.stream().map(class_2561::asOrderedText).toList(), x, y);
    }

    /** drawTooltip(text) at the mouse, the text wrapped as it is (at line feeds only). */
    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        drawTooltipLines(textRenderer, textRenderer.method_1728(text, Integer.MAX_VALUE), x, y);
    }

    /** drawOrderedTooltip at the mouse. */
    public void method_51447(class_327 textRenderer, List<? extends class_5481> lines, int x, int y) {
        drawTooltipLines(textRenderer, lines, x, y);
    }

    // ---- Textures, as boxes ----

    /** drawGuiTexture(sprite, x, y, width, height). */
    public void method_52706(class_2960 sprite, int x, int y, int width, int height) {
        drawTextureBox(sprite, x, y, width, height);
    }

    /** drawTexture(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight). */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        drawTextureBox(texture, x, y, width, height);
    }

    // ---- Internals ----

    /** A plain box standing for a texture: grey, lighter when highlighted, darker when disabled, tinted by the shader colour. */
    private void drawTextureBox(class_2960 id, int x, int y, int width, int height) {
        String path = id == null ? "" : id.method_12832();
        int fill;
        int border;
        if (path.contains("disabled")) {
            fill = 0xFF303030;
            border = 0xFF000000;
        } else if (path.contains("highlighted")) {
            fill = 0xFF8A8A8A;
            border = 0xFFFFFFFF;
        } else {
            fill = 0xFF6F6F6F;
            border = 0xFF000000;
        }
        float[] tint = RenderSystem.getShaderColor();
        method_25294(x, y, x + width, y + height, tinted(fill, tint));
        method_49601(x, y, width, height, tinted(border, tint));
    }

    private static int tinted(int argb, float[] tint) {
        int a = Math.round(((argb >>> 24) & 0xFF) * clamp(tint[3]));
        int r = Math.round(((argb >> 16) & 0xFF) * clamp(tint[0]));
        int g = Math.round(((argb >> 8) & 0xFF) * clamp(tint[1]));
        int b = Math.round((argb & 0xFF) * clamp(tint[2]));
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    private void drawTooltipLines(class_327 textRenderer, List<? extends class_5481> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int width = 0;
        for (class_5481 line : lines) width = Math.max(width, textRenderer.getWidth(line));
        int height = lines.size() == 1 ? 8 : lines.size() * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > getScaledWindowWidth()) x = Math.max(mouseX - 12 - width, 4);
        if (y + height + 4 > getScaledWindowHeight()) y = getScaledWindowHeight() - height - 4;
        if (y < 4) y = 4;

        method_51448().method_22903();
        method_51448().method_46416(0f, 0f, 400f);
        method_25294(x - 3, y - 4, x + width + 3, y - 3, TOOLTIP_BACKGROUND);
        method_25294(x - 3, y + height + 3, x + width + 3, y + height + 4, TOOLTIP_BACKGROUND);
        method_25294(x - 3, y - 3, x + width + 3, y + height + 3, TOOLTIP_BACKGROUND);
        method_25294(x - 4, y - 3, x - 3, y + height + 3, TOOLTIP_BACKGROUND);
        method_25294(x + width + 3, y - 3, x + width + 4, y + height + 3, TOOLTIP_BACKGROUND);
        method_25296(x - 3, y - 2, x - 2, y + height + 2, TOOLTIP_BORDER_TOP, TOOLTIP_BORDER_BOTTOM);
        method_25296(x + width + 2, y - 2, x + width + 3, y + height + 2, TOOLTIP_BORDER_TOP, TOOLTIP_BORDER_BOTTOM);
        method_25294(x - 3, y - 3, x + width + 3, y - 2, TOOLTIP_BORDER_TOP);
        method_25294(x - 3, y + height + 2, x + width + 3, y + height + 3, TOOLTIP_BORDER_BOTTOM);
        int lineY = y;
        for (int i = 0; i < lines.size(); i++) {
            drawText(lines.get(i), x, lineY, 0xFFFFFFFF, true);
            lineY += 10 + (i == 0 ? 2 : 0);
        }
        method_51448().method_22909();
    }

    private int drawText(class_5481 text, int x, int y, int color, boolean shadow) {
        // a colour given without alpha is opaque
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Vector3f at = matrices.method_23760().method_23761().transformPosition(x, y, 0f, new Vector3f());
        texts.add(new Drawn(class_5481.stringOf(text), Math.round(at.x), Math.round(at.y)));
        if (shadow) drawRuns(text, x + 1, y + 1, color, true);
        int end = drawRuns(text, x, y, color, false);
        return shadow ? end + 1 : end;
    }

    private int drawRuns(class_5481 text, int x, int y, int color, boolean asShadow) {
        int alpha = color & 0xFF000000;
        int[] cursor = {x};
        text.accept((run, style) -> {
            int c = style.getColor() != null ? alpha | style.getColor() : color;
            if (asShadow) c = (c & 0xFCFCFC) >> 2 | (c & 0xFF000000);
            for (int i = 0; i < run.length(); i++) {
                char ch = run.charAt(i);
                if (!Character.isWhitespace(ch)) drawGlyph(ch, cursor[0], y, c, style.isBold());
                cursor[0] += class_327.CHAR_WIDTH;
            }
            return true;
        });
        return cursor[0];
    }

    /** One character in its fixed-width cell; a small block when the machine has no fonts. */
    private void drawGlyph(char ch, int x, int y, int color, boolean bold) {
        Rectangle cell = toPixels(x, y, x + class_327.CHAR_WIDTH, y + 9);
        if (cell.isEmpty()) return;
        graphics.setColor(new Color(color, true));
        if (!noFonts) {
            try {
                int size = Math.max(1, cell.height * 8 / 9);
                Font font = fonts.computeIfAbsent(size * 2 + (bold ? 1 : 0),
                    k -> new Font(Font.MONOSPACED, bold ? Font.BOLD : Font.PLAIN, size));
                graphics.setFont(font);
                graphics.drawString(String.valueOf(ch), cell.x, cell.y + cell.height * 7 / 9);
                return;
            } catch (Throwable e) {
                noFonts = true;
            }
        }
        graphics.fillRect(cell.x, cell.y, Math.max(1, cell.width * 5 / 6), Math.max(1, cell.height * 7 / 9));
    }

    private void paint(Rectangle r, int color) {
        if (r.isEmpty() || (color >>> 24) == 0) return;
        graphics.setColor(new Color(color, true));
        graphics.fill(r);
    }

    /** The image pixels of a GUI rectangle, through the current matrix; corners in either order. */
    private Rectangle toPixels(float x1, float y1, float x2, float y2) {
        Matrix4f m = matrices.method_23760().method_23761();
        Vector3f a = m.transformPosition(x1, y1, 0f, new Vector3f());
        Vector3f b = m.transformPosition(x2, y2, 0f, new Vector3f());
        int left = Math.round(Math.min(a.x, b.x) * scale);
        int right = Math.round(Math.max(a.x, b.x) * scale);
        int top = Math.round(Math.min(a.y, b.y) * scale);
        int bottom = Math.round(Math.max(a.y, b.y) * scale);
        return new Rectangle(left, top, right - left, bottom - top);
    }
}
