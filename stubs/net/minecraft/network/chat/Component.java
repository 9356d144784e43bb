// Stand-in for the host (Minecraft): a text that is literal or a translation key with arguments. Not the product; see README.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.locale.Language;

public final class Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args.clone());
    }

    /** The text as shown: a key resolves through the language, then its arguments fill the {@code %s}. */
    public String getString() {
        if (key == null) return literal;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(Language.getOrDefault(key), shown);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component c && Objects.equals(literal, c.literal) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
