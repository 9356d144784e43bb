// Stand-in for the host (the NeoForge loader): loads the mod from its @Mod entry class, fires the
// start-up events in the host's order and reads the mod's config files. Not the product; see README.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> TABS = new LinkedHashMap<>();
    private static ModContainer container;
    private static Path gameDir;

    private Host() {}

    /** The game folder: the system property {@code standin.gameDir}, else {@code run}. */
    public static Path gameDir() {
        return gameDir != null ? gameDir : Path.of(System.getProperty("standin.gameDir", "run"));
    }

    /** Loads the mod once per process, as the game does at start-up. */
    public static synchronized ModContainer load() {
        if (container != null) return container;
        gameDir = gameDir();
        FMLEnvironment.dist = Dist.CLIENT;
        registerVanilla();

        String modId = modId();
        Language.load(modId);
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(modId);
        try {
            entryClass(modId).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct the mod " + modId, e);
        }

        // Register events fire for just these four registries, in this order; NeoForge fires one
        // for each registry in the game.
        for (ResourceKey<? extends Registry<?>> registry : List.of(Registries.BLOCK, Registries.ITEM,
                Registries.BLOCK_ENTITY_TYPE, Registries.MENU)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Each tab's mod contents are collected once here and kept in TABS; NeoForge fires this
        // event again whenever a tab's contents are rebuilt.
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
            TABS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).accepted());
        }
        if (FMLEnvironment.dist.isClient()) modBus.post(new RegisterMenuScreensEvent());
        reloadConfigs();
        return container;
    }

    /** What the creative tab offered from mods. */
    public static List<Item> tabContents(ResourceKey<CreativeModeTab> tab) {
        return TABS.getOrDefault(tab, List.of());
    }

    private static void registerVanilla() {
        Map<String, Object[]> vanilla = new LinkedHashMap<>();
        vanilla.put("air", new Object[] {Blocks.AIR, Items.AIR});
        vanilla.put("stone", new Object[] {Blocks.STONE, Items.STONE});
        vanilla.put("dirt", new Object[] {Blocks.DIRT, Items.DIRT});
        vanilla.put("grass_block", new Object[] {Blocks.GRASS_BLOCK, Items.GRASS_BLOCK});
        vanilla.put("cobblestone", new Object[] {Blocks.COBBLESTONE, Items.COBBLESTONE});
        vanilla.put("short_grass", new Object[] {Blocks.SHORT_GRASS, Items.SHORT_GRASS});
        vanilla.put("chest", new Object[] {Blocks.CHEST, Items.CHEST});
        vanilla.forEach((name, entry) -> {
            BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), (net.minecraft.world.level.block.Block) entry[0]);
            BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), (Item) entry[1]);
        });
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("stick"), Items.STICK);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace("chest"), ChestBlockEntity.TYPE);
    }

    /** The mod id that META-INF/neoforge.mods.toml declares. */
    private static String modId() {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) throw new IllegalStateException("no META-INF/neoforge.mods.toml on the class path");
            // Only the first modId line counts and the rest of the file is not read, unlike
            // NeoForge, which parses the whole mods.toml and can load several mods declared in it.
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("neoforge.mods.toml names no modId");
            return m.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class annotated {@code @Mod(modId)}, found among the classes beside the mods.toml. */
    private static Class<?> entryClass(String modId) {
        try {
            Path root = Path.of(Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                // Each class file under the mods.toml's root is loaded without being initialized
                // so its annotation can be read; NeoForge finds @Mod classes from scanned class
                // data instead.
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader());
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) return type;
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("could not look for the mod's entry class", e);
        }
        throw new IllegalStateException("no class is annotated @Mod(\"" + modId + "\")");
    }

    /**
     * Reads each registered config from {@code config/<mod>-<type>.toml} under the game folder,
     * writing a missing file with the defaults and comments. The game re-reads a changed file.
     */
    public static void reloadConfigs() {
        container.configs().forEach((type, spec) -> {
            // Every config type is read from the config folder here; NeoForge keeps server configs
            // in each world's serverconfig folder.
            Path file = gameDir.resolve("config").resolve(container.getModId() + "-" + type.extension() + ".toml");
            try {
                if (!Files.exists(file)) {
                    Files.createDirectories(file.getParent());
                    Files.writeString(file, defaults((ModConfigSpec) spec));
                }
                Map<String, String> read = readToml(Files.readAllLines(file));
                for (ModConfigSpec.IntValue value : ((ModConfigSpec) spec).values()) {
                    String raw = read.get(value.section + "." + value.key);
                    Integer parsed = null;
                    try {
                        parsed = raw == null ? null : Integer.valueOf(raw);
                    } catch (NumberFormatException ignored) {
                        // An unreadable value falls back to the default.
                    }
                    value.load(parsed);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(file.toString(), e);
            }
        });
    }

    /** {@code [section]} headers and {@code key = value} lines; comments start with #. */
    private static Map<String, String> readToml(List<String> lines) {
        Map<String, String> values = new HashMap<>();
        String section = "";
        for (String line : lines) {
            // This reader takes bare values only: a quoted string keeps its quotes and fails to
            // parse as a number, and a # inside quotes cuts the line, unlike a real TOML parser.
            String text = line.replaceAll("#.*", "").trim();
            if (text.startsWith("[") && text.endsWith("]")) {
                section = text.substring(1, text.length() - 1).trim();
            } else if (text.contains("=")) {
                String[] pair = text.split("=", 2);
                values.put(section + "." + pair[0].trim(), pair[1].trim());
            }
        }
        return values;
    }

    private static String defaults(ModConfigSpec spec) {
        StringBuilder out = new StringBuilder();
        String section = null;
        for (ModConfigSpec.IntValue value : spec.values()) {
            if (!value.section.equals(section)) {
                section = value.section;
                spec.sectionComment(section).forEach(line -> out.append('#').append(line).append('\n'));
                out.append('[').append(section).append("]\n");
            }
            value.comment.forEach(line -> out.append("\t#").append(line).append('\n'));
            out.append("\t#Range: ").append(value.min).append(" ~ ").append(value.max).append('\n');
            out.append('\t').append(value.key).append(" = ").append(value.defaultValue).append("\n\n");
        }
        return out.toString();
    }
}
