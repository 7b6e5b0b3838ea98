// Stand-in for Minecraft's client start (net.minecraft.client.main.Main) and its GLFW window, as an AWT window.
package net.minecraft.client.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.client.ChatScreen;
import net.minecraft.client.GameMenuScreen;

/**
 * `Main [gameDir]`: starts the game, then shows the current screen in a window at GUI scale 2 and runs
 * 20 ticks a second on this thread; the window's input is queued and handed to the screen here.
 */
public final class Main {
    /**
     * The GUI scale is fixed at 2, whereas Minecraft derives it from the options and the window
     * size.
     */
    private static final int SCALE = 2;
    private static final Queue<Runnable> input = new ConcurrentLinkedQueue<>();
    private static final class_327 font = new class_327();
    private static volatile BufferedImage frame;
    private static class_310 client = Host.client();
    private static double mouseX = -1, mouseY = -1;
    private static int button;
    private static boolean swallowChar, f3Down;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "").toAbsolutePath();
        Files.createDirectories(dir);
        client = Host.start(dir);
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                if (frame != null) g.drawImage(frame, 0, 0, null);
            }
        };
        panel.setPreferredSize(new Dimension(854, 480));
        panel.setFocusTraversalKeysEnabled(false);
        panel.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) { input.add(() -> onKey(glfwKey(e), modifiers(e))); }
            @Override public void keyReleased(KeyEvent e) { input.add(() -> onKeyReleased(glfwKey(e), modifiers(e))); }
            @Override public void keyTyped(KeyEvent e) { input.add(() -> charTyped(e.getKeyChar(), modifiers(e))); }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) { input.add(() -> mouse(e, 0)); }
            @Override public void mouseReleased(MouseEvent e) { input.add(() -> mouse(e, 1)); }
            @Override public void mouseDragged(MouseEvent e) { input.add(() -> mouse(e, 2)); }
            @Override public void mouseMoved(MouseEvent e) { input.add(() -> mouse(e, 3)); }
            @Override public void mouseWheelMoved(MouseWheelEvent e) { input.add(() -> { if (screen() != null) screen().method_25401(mouseX, mouseY, 0, -e.getPreciseWheelRotation()); }); }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addMouseWheelListener(mouse);
        JFrame window = new JFrame("Minecraft 1.21.1 (stand-in host)");
        SwingUtilities.invokeAndWait(() -> {
            window.add(panel);
            window.pack();
            window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            window.addWindowListener(new WindowAdapter() {
                @Override public void windowClosing(WindowEvent e) { input.add(() -> { client.method_1507(null); System.exit(0); }); }
            });
            window.setVisible(true);
            panel.requestFocusInWindow();
        });
        long next = System.nanoTime();
        while (true) {
            for (Runnable event; (event = input.poll()) != null; ) event.run();
            long now = System.nanoTime();
            // When more than a second behind, missed ticks are dropped; otherwise all of them run
            // before the frame, whereas Minecraft runs at most ten per frame.
            if (now - next > 1_000_000_000L) next = now;
            while (now >= next) {
                client.tick();
                next += 50_000_000L;
            }
            render(panel, 1f - (next - now) / 50_000_000f);
            Thread.sleep(15);
        }
    }

    private static class_437 screen() {
        return client.getScreen();
    }

    /** Draws a frame: the world (a plain ground), the chat log with no screen or the chat line, then the screen. */
    private static void render(JPanel panel, float delta) {
        class_1041 size = client.method_22683();
        int w = Math.max(SCALE, panel.getWidth()), h = Math.max(SCALE, panel.getHeight());
        if (w != size.getFramebufferWidth() || h != size.getFramebufferHeight()) {
            size.setSize(w, h);
            if (screen() != null) screen().method_25410(client, size.method_4486(), size.getScaledHeight());
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x35602A));
        g.fillRect(0, 0, w, h);
        g.dispose();
        class_332 context = new class_332(image, SCALE);
        class_437 screen = screen();
        if (screen == null || screen instanceof ChatScreen) ChatScreen.drawLog(context, font, size.getScaledHeight());
        if (screen != null) screen.method_47413(context, (int) mouseX, (int) mouseY, delta);
        frame = image;
        panel.repaint();
    }

    /** A key pressed: F2 saves the frame, else the screen takes it; with none, F3+T reloads the resources, T or / the chat, Escape the menu. */
    public static void onKey(int key, int modifiers) {
        swallowChar = false;
        if (key == 292) f3Down = true;
        String shot = System.getProperty("cobblethemes.screenshot", "");
        // F2 saves only when the cobblethemes.screenshot property names a file, and overwrites
        // that file, whereas Minecraft always writes a new timestamped file in its screenshots
        // folder.
        if (key == 291 && !shot.isEmpty()) {
            try {
                ImageIO.write(frame, "png", new File(shot));
            } catch (Exception e) {
                System.err.println("Screenshot failed: " + e);
            }
        } else if (screen() != null) {
            // The scan code is always 0 here, whereas Minecraft passes GLFW's platform scan code.
            screen().method_25404(key, 0, modifiers);
        } else if (key == 84 && f3Down) {
            client.reloadEnabledPacks();
            ChatScreen.addMessage(class_2561.method_43470("[Debug]: Reloaded resource packs"));
            swallowChar = true;
        } else if (key == 84 || key == 47 || key == 256) {
            client.method_1507(key == 256 ? new GameMenuScreen() : new ChatScreen(key == 47 ? "/" : ""));
            swallowChar = true;
        }
    }

    /** A key released: F3 is let go, and the screen is told. */
    public static void onKeyReleased(int key, int modifiers) {
        if (key == 292) f3Down = false;
        if (screen() != null) screen().method_16803(key, 0, modifiers);
    }

    private static void charTyped(char chr, int modifiers) {
        if (swallowChar || chr < ' ' || chr == 127 || chr == KeyEvent.CHAR_UNDEFINED || screen() == null) return;
        screen().method_25400(chr, modifiers);
    }

    /** A mouse event in GUI pixels: 0 press, 1 release, 2 drag, 3 move. */
    private static void mouse(MouseEvent e, int kind) {
        double x = e.getX() / (double) SCALE, y = e.getY() / (double) SCALE, dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (kind == 0) button = switch (e.getButton()) { case MouseEvent.BUTTON3 -> 1; case MouseEvent.BUTTON2 -> 2; default -> 0; };
        class_437 screen = screen();
        if (screen == null) return;
        // Moves only update the stored position, whereas Minecraft also hands them to the screen's
        // mouseMoved.
        if (kind == 0) screen.method_25402(x, y, button);
        else if (kind == 1) screen.method_25406(x, y, button);
        else if (kind == 2) screen.method_25403(x, y, button, dx, dy);
    }

    /** GLFW's modifier bits: shift 1, control 2, alt 4, super 8. */
    private static int modifiers(KeyEvent e) {
        int m = e.getModifiersEx();
        return ((m & KeyEvent.SHIFT_DOWN_MASK) != 0 ? 1 : 0) | ((m & KeyEvent.CTRL_DOWN_MASK) != 0 ? 2 : 0)
            | ((m & KeyEvent.ALT_DOWN_MASK) != 0 ? 4 : 0) | ((m & KeyEvent.META_DOWN_MASK) != 0 ? 8 : 0);
    }

    /** The GLFW key code of an AWT key; -1 (unknown) for keys with none. */
    private static int glfwKey(KeyEvent e) {
        int k = e.getKeyCode();
        boolean right = e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT;
        if (k == 32 || k >= 44 && k <= 57 || k == 59 || k == 61 || k >= 65 && k <= 93) return k;
        if (k >= KeyEvent.VK_F1 && k <= KeyEvent.VK_F12) return 290 + k - KeyEvent.VK_F1;
        if (k >= KeyEvent.VK_NUMPAD0 && k <= KeyEvent.VK_NUMPAD9) return 320 + k - KeyEvent.VK_NUMPAD0;
        return switch (k) {
            case KeyEvent.VK_QUOTE -> 39;
            case KeyEvent.VK_BACK_QUOTE -> 96;
            case KeyEvent.VK_ESCAPE -> 256;
            case KeyEvent.VK_ENTER -> e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD ? 335 : 257;
            case KeyEvent.VK_TAB -> 258;
            case KeyEvent.VK_BACK_SPACE -> 259;
            case KeyEvent.VK_INSERT -> 260;
            case KeyEvent.VK_DELETE -> 261;
            case KeyEvent.VK_RIGHT -> 262;
            case KeyEvent.VK_LEFT -> 263;
            case KeyEvent.VK_DOWN -> 264;
            case KeyEvent.VK_UP -> 265;
            case KeyEvent.VK_PAGE_UP -> 266;
            case KeyEvent.VK_PAGE_DOWN -> 267;
            case KeyEvent.VK_HOME -> 268;
            case KeyEvent.VK_END -> 269;
            case KeyEvent.VK_SHIFT -> right ? 344 : 340;
            case KeyEvent.VK_CONTROL -> right ? 345 : 341;
            case KeyEvent.VK_ALT -> right ? 346 : 342;
            default -> -1;
        };
    }
}
