// Stand-in for the host (NeoForge): a config's sections, keys, comments, defaults and ranges. Not the product; see README.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * This stub holds int values only, while NeoForge's builder also defines booleans, doubles, enums,
 * lists and other value types.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<IntValue> values;
    private final Map<String, List<String>> sectionComments;

    private ModConfigSpec(List<IntValue> values, Map<String, List<String>> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    public List<IntValue> values() {
        return values;
    }

    public List<String> sectionComment(String section) {
        return sectionComments.getOrDefault(section, List.of());
    }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();
        private final Map<String, List<String>> sectionComments = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private List<String> comment = List.of();

        /** Comments the next section or value. */
        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            sectionComments.put(String.join(".", path), comment);
            comment = List.of();
            return this;
        }

        public Builder pop() {
            // Popping with no section pushed throws IndexOutOfBoundsException here, unlike
            // NeoForge, which throws IllegalArgumentException for popping more sections than were
            // pushed.
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            IntValue value = new IntValue(String.join(".", path), key, comment, defaultValue, min, max);
            comment = List.of();
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, sectionComments);
        }
    }

    /** An int setting; it has a value only once the host has loaded the config file. */
    public static class IntValue implements IntSupplier {
        public final String section;
        public final String key;
        public final List<String> comment;
        public final int defaultValue;
        public final int min;
        public final int max;
        private Integer value;

        IntValue(String section, String key, List<String> comment, int defaultValue, int min, int max) {
            this.section = section;
            this.key = key;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        /** Sets the loaded value; one outside the range falls back to the default. */
        public void load(Integer loaded) {
            value = loaded != null && loaded >= min && loaded <= max ? loaded : defaultValue;
        }

        public Integer get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + section + "." + key);
            }
            return value;
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }
}
