// Stand-in for Minecraft's GuiGraphics: records each fill and each string drawn with its position.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final List<DrawnString> strings = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new Fill(minX, minY, maxX, maxY, color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // Colour and shadow are ignored and only text and position are recorded, unlike Minecraft,
        // which draws with them.
        strings.add(new DrawnString(x, y, text));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public List<DrawnString> strings() {
        return strings;
    }

    /** The fills in the order they were drawn, each over the ones before. */
    public List<Fill> fills() {
        return fills;
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {}

    public record DrawnString(int x, int y, String text) {}
}
