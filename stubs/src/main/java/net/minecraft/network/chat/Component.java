// Stand-in for Minecraft's chat Component: a text with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** The plain text of this component and all its siblings. */
    String getString();

    MutableComponent copy();
}
