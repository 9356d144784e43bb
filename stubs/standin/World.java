// Stand-in for the host (Minecraft, single-player): one server level and its client mirror, a
// player on each side, the two sides' turns, and the player's actions and input. Not the product; see README.
package standin;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class World {
    /** A saved world: its block states and its block entities' tags. */
    public record Saved(Map<BlockPos, BlockState> blocks, List<CompoundTag> blockEntities) {
    }

    private static World current;

    public final ServerLevel server;
    public final ClientLevel client = new ClientLevel();
    public final ServerPlayer serverPlayer;
    public final LocalPlayer player = new LocalPlayer(client);
    private final Deque<Runnable> serverQueue = new ArrayDeque<>();
    private final Deque<Runnable> clientQueue = new ArrayDeque<>();
    private int nextMenuId = 1;

    /** A new single-player world; the mod is loaded first if it is not yet. */
    public World(long seed) {
        Host.load();
        server = new ServerLevel(this, seed);
        serverPlayer = new ServerPlayer(server, this);
        server.players().add(serverPlayer);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = player;
        minecraft.level = client;
        minecraft.setScreen(null);
        current = this;
    }

    /** The world the client is playing in. */
    public static World current() {
        return current;
    }

    public Minecraft minecraft() {
        return Minecraft.getInstance();
    }

    // ----- the two sides' turns ---------------------------------------------

    /** One game tick: the server's turn (received work, block entities, menu sync), then the client's. */
    public void tick() {
        drain(serverQueue);
        server.tickBlockEntities();
        syncMenu();
        drain(clientQueue);
        client.tickBlockEntities();
        if (minecraft().screen != null) minecraft().screen.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    private static void drain(Deque<Runnable> queue) {
        for (Runnable task; (task = queue.poll()) != null; ) task.run();
    }

    public void sendToServer(CustomPacketPayload payload) {
        serverQueue.add(Network.transmit(payload, true, serverPlayer, serverQueue::add));
    }

    public void sendToClient(CustomPacketPayload payload) {
        clientQueue.add(Network.transmit(payload, false, player, clientQueue::add));
    }

    /** A block change goes to the client with the block entity's update tag, as a chunk update does. */
    public void sendBlock(BlockPos pos, BlockState state, CompoundTag updateTag) {
        clientQueue.add(() -> {
            client.setBlock(pos, state, Block.UPDATE_ALL);
            BlockEntity blockEntity = client.getBlockEntity(pos);
            if (blockEntity != null && updateTag != null) blockEntity.loadWithComponents(updateTag, client.registryAccess());
        });
    }

    public void sendBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        clientQueue.add(() -> {
            BlockEntity blockEntity = client.getBlockEntity(packet.getPos());
            if (blockEntity != null) blockEntity.loadWithComponents(packet.getTag(), client.registryAccess());
        });
    }

    /** The server menu from the provider; the client menu from its type with the position as extra data, then its screen. */
    public OptionalInt openMenu(ServerPlayer opener, MenuProvider provider, BlockPos pos) {
        int id = nextMenuId++;
        AbstractContainerMenu menu = provider.createMenu(id, opener.getInventory(), opener);
        if (menu == null) return OptionalInt.empty();
        opener.containerMenu = menu;
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf();
        extraData.writeBlockPos(pos);
        byte[] bytes = extraData.toByteArray();
        MenuType<?> type = menu.getType();
        Component title = provider.getDisplayName();
        clientQueue.add(() -> {
            player.containerMenu = type.create(id, player.getInventory(), new RegistryFriendlyByteBuf(bytes));
            minecraft().setScreen(MenuScreens.create(player.containerMenu, player.getInventory(), title));
        });
        return OptionalInt.of(id);
    }

    /** Closes a menu the player may no longer use; otherwise sends the client the slots that differ. */
    private void syncMenu() {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu == null) return;
        if (!menu.stillValid(serverPlayer)) {
            serverPlayer.containerMenu = null;
            clientQueue.add(() -> {
                player.containerMenu = null;
                minecraft().setScreen(null);
            });
            return;
        }
        List<ItemStack> contents = menu.slots.stream().map(slot -> slot.getItem().copy()).toList();
        clientQueue.add(() -> {
            AbstractContainerMenu mirror = player.containerMenu;
            if (mirror == null || mirror.containerId != menu.containerId) return;
            for (int i = 0; i < contents.size(); i++) {
                if (!ItemStack.matches(mirror.slots.get(i).getItem(), contents.get(i))) mirror.slots.get(i).set(contents.get(i).copy());
            }
        });
    }

    // ----- the player -------------------------------------------------------

    /** Puts the player, on both sides, at a position looking one horizontal way, in a game mode. */
    public void placePlayer(double x, double y, double z, Direction looking, boolean creative) {
        float yRot = switch (looking) {
            case WEST -> 90f;
            case NORTH -> 180f;
            case EAST -> 270f;
            default -> 0f;
        };
        for (Player side : List.of(serverPlayer, player)) {
            side.setPos(x, y, z);
            side.setYRot(yRot);
            side.setCreative(creative);
        }
    }

    /** Places the held block item at {@code pos}, as the game does. */
    public InteractionResult place(BlockPos pos) {
        ItemStack held = serverPlayer.getInventory().getSelected();
        if (!(held.getItem() instanceof BlockItem blockItem)) return InteractionResult.PASS;
        return blockItem.place(new BlockPlaceContext(server, serverPlayer, held, pos));
    }

    /** Right-clicks the block at {@code pos}: on the client first, then on the server. */
    public InteractionResult use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos, Direction.UP);
        BlockState clientState = client.getBlockState(pos);
        clientState.getBlock().use(clientState, client, pos, player, hit);
        BlockState state = server.getBlockState(pos);
        return state.getBlock().use(state, server, pos, serverPlayer, hit);
    }

    /** Breaks the block at {@code pos}. */
    public void breakBlock(BlockPos pos) {
        server.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A click (or shift-click) on a slot of the open menu, as the server receives it. */
    public void clickSlot(int slot, ClickType type) {
        if (serverPlayer.containerMenu != null) serverPlayer.containerMenu.clicked(slot, 0, type, serverPlayer);
    }

    // ----- the screen -------------------------------------------------------

    public Screen screen() {
        return minecraft().screen;
    }

    /** The first widget whose message reads {@code text}. */
    public AbstractWidget widget(String text) {
        return screen().widgets().stream().filter(w -> w.getMessage().getString().equals(text)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no widget reads " + text));
    }

    public void click(double x, double y) {
        screen().mouseClicked(x, y, 0);
        screen().mouseReleased(x, y, 0);
    }

    public void shiftClick(double x, double y) {
        Screen.shiftDown = true;
        try {
            click(x, y);
        } finally {
            Screen.shiftDown = false;
        }
    }

    /** Clicks the middle of a widget. */
    public void click(AbstractWidget widget) {
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    /** Presses at the first point, drags through to the last, and releases there. */
    public void drag(double... points) {
        screen().mouseClicked(points[0], points[1], 0);
        for (int i = 2; i < points.length; i += 2) {
            screen().mouseDragged(points[i], points[i + 1], 0, points[i] - points[i - 2], points[i + 1] - points[i - 1]);
        }
        screen().mouseReleased(points[points.length - 2], points[points.length - 1], 0);
    }

    /** Types text into the focused widget; a backspace character erases. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\b') screen().keyPressed(net.minecraft.client.gui.components.EditBox.KEY_BACKSPACE, 0, 0);
            else screen().charTyped(c, 0);
        }
    }

    /** Draws the open screen, {@code scale} image pixels a GUI pixel, and saves it as a PNG. */
    public Path saveScreen(Path file, int scale) {
        BufferedImage image = new BufferedImage(screen().width * scale, screen().height * scale, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image, scale);
        graphics.fill(0, 0, screen().width, screen().height, 0xFF202428);
        screen().render(graphics, -1, -1, 0f);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    // ----- saving -------------------------------------------------------------

    /** Saves the server level as the chunks would: states, and each block entity's tag with its id and position. */
    public Saved save() {
        List<CompoundTag> tags = server.blockEntities().values().stream()
                .map(be -> be.saveWithFullMetadata(server.registryAccess())).toList();
        return new Saved(server.blockStates(), tags);
    }

    /** A fresh world loaded from a save. */
    public static World load(Saved saved, long seed) {
        World world = new World(seed);
        Map<BlockPos, CompoundTag> tags = new LinkedHashMap<>();
        saved.blockEntities().forEach(tag -> tags.put(new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")), tag));
        saved.blocks().forEach((pos, state) -> world.server.loadBlock(pos, state, tags.get(pos)));
        return world;
    }
}
