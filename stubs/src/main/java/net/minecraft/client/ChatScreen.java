// Stand-in for Minecraft's ChatScreen and ChatHud (net.minecraft.client.gui): the chat line and the chat log.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/** The chat line: Return sends its text (a `/` command goes to the server as the player), Escape closes. */
public class ChatScreen extends class_437 {
    private static final List<class_2561> LOG = new ArrayList<>();
    private final String initial;
    private class_342 line;

    public ChatScreen(String initial) {
        super(class_2561.method_43470("Chat"));
        this.initial = initial;
    }

    @Override
    protected void method_25426() {
        line = method_37063(new class_342(field_22793, 2, field_22790 - 14, field_22789 - 4, 12, class_2561.method_43473()));
        line.method_1880(256);
        line.method_1852(initial);
        method_48265(line);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 257 && keyCode != 335) return super.method_25404(keyCode, scanCode, modifiers);
        send(line.getText().trim());
        method_25419();
        return true;
    }

    /** No darkening: the log shows behind the line. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    private static void send(String text) {
        if (text.startsWith("/")) Host.server().execute(class_2168.ofPlayer(LOG::add), text);
        else if (!text.isEmpty()) LOG.add(class_2561.method_43470("<Player> " + text));
    }

    /** Adds [message] to the log. */
    public static void addMessage(class_2561 message) {
        LOG.add(message);
    }

    /** The log's last lines, wrapped, bottom up from above the chat line. */
    public static void drawLog(class_332 context, class_327 font, int height) {
        List<class_5481> lines = new ArrayList<>();
        for (class_2561 message : LOG.subList(Math.max(0, LOG.size() - 10), LOG.size())) lines.addAll(font.method_1728(message, 320));
        int y = height - 16 - 9 * Math.min(lines.size(), 10);
        for (class_5481 text : lines.subList(Math.max(0, lines.size() - 10), lines.size())) {
            context.method_25294(2, y, 326, y + 9, 0x80000000);
            context.method_35720(font, text, 4, y, 0xFFFFFF);
            y += 9;
        }
    }
}
