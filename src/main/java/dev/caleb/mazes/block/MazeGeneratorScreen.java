package dev.caleb.mazes.block;

import dev.caleb.mazes.build.GroundCheck;
import dev.caleb.mazes.build.MazeBuilder;
import dev.caleb.mazes.maze.BlockScale;
import dev.caleb.mazes.maze.MazeAlgorithmType;
import dev.caleb.mazes.maze.MazeLayout;
import dev.caleb.mazes.maze.MazeSettings;
import dev.caleb.mazes.network.MazeAction;
import dev.caleb.mazes.network.MazeActionPayload;
import dev.caleb.mazes.network.PaintShapePayload;
import dev.caleb.mazes.network.RequestMazeStatusPayload;
import dev.caleb.mazes.network.SetMazeSettingsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The maze generator's configuration screen: number fields for the maze size, a live top-down
 * preview with a painted shape, drawing tools, and the Build and Refresh buttons, over the player
 * inventory.
 *
 * <p>The screen holds no settings of its own — every number box is re-synced from the block entity
 * each tick, and only a real edit is sent to the server.
 */
public class MazeGeneratorScreen extends AbstractContainerScreen<MazeGeneratorMenu> {
    private static final int PANEL_WIDTH = 312;
    private static final int PANEL_HEIGHT = 240;
    /** The width of the advanced-settings pane, added on the right when it is shown. */
    private static final int ADVANCED_WIDTH = 120;

    // Panel and slot palette.
    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int BORDER = 0xFF000000;
    private static final int SEPARATOR = 0xFF8B8B8B;
    private static final int SLOT_BACKGROUND = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    private static final int LABEL_COLOUR = 0x404040;
    private static final int VALUE_COLOUR = 0x1F4F9F;
    private static final int WARNING_COLOUR = 0x9F1F1F;
    /** The preview's backdrop, behind every top-down pixel. */
    private static final int PREVIEW_BACKGROUND = 0xFF101010;
    /** How far below the generator the terrain preview scans for ground. */
    private static final int TERRAIN_SCAN_DEPTH = 16;
    private static final int PREVIEW_WALL_FALLBACK = 0xFF9E9E9E;
    /**
     * Half alpha, so the terrain drawn underneath still shows through cells the shape removes.
     */
    private static final int PREVIEW_REMOVED = 0x806060C0;
    private static final int PREVIEW_BLOCKED = 0xFFC03030;
    private static final int PREVIEW_MARKER = 0xFFE0A020;

    // Where every widget lands, relative to the panel corner.
    private static final int FIELD_X = 46;
    private static final int FIELD_WIDTH = 34;
    private static final int FIELD_HEIGHT = 16;
    private static final int WIDTH_ROW_Y = 16;
    private static final int LENGTH_ROW_Y = 34;
    private static final int HEIGHT_ROW_Y = 52;
    private static final int MATERIALS_LABEL_Y = 76;
    private static final int SEPARATOR_Y = 112;
    private static final int COST_TEXT_Y = 116;
    private static final int HINT_TEXT_Y = 126;

    private static final int BUTTON_Y = 138;
    private static final int BUTTON_WIDTH = 76;
    private static final int BUTTON_HEIGHT = 18;

    private static final int PREVIEW_X = 176;
    private static final int PREVIEW_Y = 16;
    static final int PREVIEW_SIZE = 128;
    private static final int SEED_LABEL_Y = 146;
    private static final int SEED_VALUE_Y = 156;
    private static final int DRAW_BUTTON_Y = 172;
    private static final int DRAW_BUTTON_WIDTH = 34;
    private static final int DRAW_BUTTON_GAP = 4;
    private static final int CLEAR_BUTTON_Y = 192;
    private static final int CLEAR_BUTTON_WIDTH = 72;

    private static final int ADVANCED_BUTTON_Y = 210;

    /** How often the screen asks the server for build progress while a build is underway. */
    private static final int STATUS_POLL_TICKS = 10;

    // The pane sits past the right edge, so its coordinates run beyond PANEL_WIDTH.
    private static final int ADVANCED_X = PANEL_WIDTH + 8;
    private static final int ADVANCED_FIELD_X = ADVANCED_X + 72;
    private static final int ADVANCED_FIELD_WIDTH = 34;
    private static final int ALGORITHM_ROW_Y = 16;
    private static final int ADVANCED_ROW_Y = 42;
    private static final int ADVANCED_ROW_STEP = 18;

    private EditBox widthBox;
    private EditBox lengthBox;
    private EditBox heightBox;

    private Button buildButton;
    private DrawModeButton pencilButton;
    private DrawModeButton rectangleButton;
    private Button clearShapeButton;
    private Button advancedButton;

    /** Null while the advanced pane is closed. */
    private @Nullable EditBox corridorBox;
    private @Nullable EditBox thicknessBox;
    private @Nullable EditBox loopBox;
    private @Nullable EditBox entranceBox;
    private @Nullable EditBox straightBox;
    private @Nullable EditBox branchBox;
    /** Cycles the algorithm; doubles as its display, so there is no separate text to keep in sync. */
    private @Nullable Button algorithmButton;

    private boolean advanced;

    /** How a drag draws onto the map: one cell at a time, or a dragged rectangle. */
    enum DrawMode {
        PENCIL,
        RECTANGLE
    }

    private DrawMode drawMode = DrawMode.PENCIL;

    /** Ticks until the screen next asks the server for build progress. */
    private int statusPollCountdown;

    /** While true, writing the boxes back from the synced settings must not echo to the server. */
    private boolean suppressSend;

    /** True while the left button is down after a press on the map. */
    private boolean painting;

    /** Where a rectangle drag began, in map cells. Unused in pencil mode. */
    private int paintStartX;
    private int paintStartY;

    /** What the cached preview runs were built for; they are rebuilt when it changes. */
    private @Nullable PreviewKey previewKey;

    public MazeGeneratorScreen(MazeGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = PANEL_WIDTH;
        this.imageHeight = PANEL_HEIGHT;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
    }

    /** The panel grows to the right while the advanced pane is open. */
    @Override
    protected void init() {
        // The width must be set before super.init(), which centres the panel using imageWidth to
        // compute leftPos and topPos.
        this.imageWidth = advanced ? PANEL_WIDTH + ADVANCED_WIDTH : PANEL_WIDTH;
        this.imageHeight = PANEL_HEIGHT;
        super.init();

        MazeGeneratorBlockEntity generator = menu.generator();
        MazeSettings settings = generator.settings();

        // Boxes are filled from the synced settings, and none of that may be sent back to the
        // server as an edit.
        suppressSend = true;
        widthBox = addRenderableWidget(numberBox(FIELD_X, WIDTH_ROW_Y, settings.cellsWidth()));
        lengthBox = addRenderableWidget(numberBox(FIELD_X, LENGTH_ROW_Y, settings.cellsLength()));
        heightBox = addRenderableWidget(numberBox(FIELD_X, HEIGHT_ROW_Y, settings.wallHeight()));
        initAdvanced(settings);
        suppressSend = false;

        addRenderableWidget(Button.builder(Component.translatable("mazes.gui.refresh"), button -> sendAction(MazeAction.REFRESH_SEED))
                .bounds(leftPos + 8, topPos + BUTTON_Y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());

        buildButton = addRenderableWidget(Button.builder(Component.translatable("mazes.gui.build"), button -> sendAction(MazeAction.BUILD))
                .bounds(leftPos + 8 + BUTTON_WIDTH + 8, topPos + BUTTON_Y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());

        pencilButton = addRenderableWidget(new DrawModeButton(DrawMode.PENCIL, leftPos + PREVIEW_X,
                topPos + DRAW_BUTTON_Y, DRAW_BUTTON_WIDTH, BUTTON_HEIGHT,
                drawMode == DrawMode.PENCIL, () -> setDrawMode(DrawMode.PENCIL)));

        rectangleButton = addRenderableWidget(new DrawModeButton(DrawMode.RECTANGLE,
                leftPos + PREVIEW_X + DRAW_BUTTON_WIDTH + DRAW_BUTTON_GAP, topPos + DRAW_BUTTON_Y,
                DRAW_BUTTON_WIDTH, BUTTON_HEIGHT, drawMode == DrawMode.RECTANGLE,
                () -> setDrawMode(DrawMode.RECTANGLE)));

        clearShapeButton = addRenderableWidget(Button.builder(Component.translatable("mazes.gui.shape_clear"), button -> sendAction(MazeAction.CLEAR_SHAPE))
                .bounds(leftPos + PREVIEW_X, topPos + CLEAR_BUTTON_Y, CLEAR_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());

        advancedButton = addRenderableWidget(Button.builder(
                        Component.translatable(advanced ? "mazes.gui.advanced_hide" : "mazes.gui.advanced"),
                        button -> toggleAdvanced())
                .bounds(leftPos + PREVIEW_X, topPos + ADVANCED_BUTTON_Y, CLEAR_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());

        // Ask for the current build status as soon as the screen opens.
        PacketDistributor.sendToServer(new RequestMazeStatusPayload(generator.getBlockPos()));
    }

    /** Advanced fields are created on open and torn down entirely on close. */
    private void initAdvanced(MazeSettings settings) {
        // The nulls matter: syncBox and parse treat a null box as absent. parse then keeps the
        // current setting for that field.
        if (!advanced) {
            corridorBox = null;
            thicknessBox = null;
            loopBox = null;
            entranceBox = null;
            straightBox = null;
            branchBox = null;
            algorithmButton = null;
            return;
        }
        algorithmButton = addRenderableWidget(Button.builder(
                        algorithmLabel(settings.algorithm()),
                        button -> send(fieldsAsSettings(menu.generator().settings(), menu.generator().settings().algorithm().next())))
                .bounds(leftPos + ADVANCED_X, topPos + ALGORITHM_ROW_Y, ADVANCED_WIDTH - 8, BUTTON_HEIGHT)
                .build());
        corridorBox = addRenderableWidget(advancedBox(0, settings.corridorWidth()));
        thicknessBox = addRenderableWidget(advancedBox(1, settings.wallThickness()));
        loopBox = addRenderableWidget(advancedBox(2, settings.loopPercent()));
        entranceBox = addRenderableWidget(advancedBox(3, settings.entranceCount()));
        straightBox = addRenderableWidget(advancedBox(4, settings.straightnessPercent()));
        branchBox = addRenderableWidget(advancedBox(5, settings.branchinessPercent()));
    }

    private EditBox advancedBox(int row, int value) {
        // Rows step 18 pixels from y 42, so the six boxes sit at 42, 60, 78, 96, 114 and 132.
        // drawAdvancedLabels uses the same formula plus 4 to line the labels up.
        return numberBox(ADVANCED_FIELD_X, ADVANCED_ROW_Y + row * ADVANCED_ROW_STEP, value, ADVANCED_FIELD_WIDTH);
    }

    private void toggleAdvanced() {
        advanced = !advanced;
        // This clears every widget and runs init() again. The advanced fields are then created or
        // nulled from the current settings, while drawMode and advanced carry over as fields.
        rebuildWidgets();
    }

    private void setDrawMode(DrawMode mode) {
        drawMode = mode;
        if (pencilButton != null) pencilButton.setSelected(mode == DrawMode.PENCIL);
        if (rectangleButton != null) rectangleButton.setSelected(mode == DrawMode.RECTANGLE);
    }

    private static Component algorithmLabel(MazeAlgorithmType algorithm) {
        return Component.translatable("mazes.gui.algorithm." + algorithm.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        MazeGeneratorBlockEntity generator = menu.generator();
        MazeSettings settings = generator.settings();

        syncBox(widthBox, settings.cellsWidth());
        syncBox(lengthBox, settings.cellsLength());
        syncBox(heightBox, settings.wallHeight());
        syncBox(corridorBox, settings.corridorWidth());
        syncBox(thicknessBox, settings.wallThickness());
        syncBox(loopBox, settings.loopPercent());
        syncBox(entranceBox, settings.entranceCount());
        syncBox(straightBox, settings.straightnessPercent());
        syncBox(branchBox, settings.branchinessPercent());
        if (algorithmButton != null) {
            // Only update the label when the algorithm actually changed.
            Component label = algorithmLabel(settings.algorithm());
            // Comparing first avoids replacing the button's message on every tick.
            if (!label.equals(algorithmButton.getMessage())) algorithmButton.setMessage(label);
        }
        buildButton.active = canBuild(generator);
        // Clearing is only offered when a shape is painted.
        clearShapeButton.active = !generator.shape().isEmpty();
        pollBuildProgress(generator);
    }

    /**
     * While the generator reports a running build, asks the server for the live numbers every
     * {@link #STATUS_POLL_TICKS} ticks.
     */
    private void pollBuildProgress(MazeGeneratorBlockEntity generator) {
        if (!generator.syncedBuilding()) {
            // Resetting to 0 makes the first tick of the next build send a request at once.
            statusPollCountdown = 0;
            return;
        }
        if (statusPollCountdown > 0) {
            statusPollCountdown--;
            return;
        }
        // After a request the countdown runs 9 ticks, so the next request goes out on the 10th.
        // With STATUS_POLL_TICKS at 10, requests go out on ticks 0, 10, 20 and so on of a build.
        statusPollCountdown = STATUS_POLL_TICKS - 1;
        PacketDistributor.sendToServer(new RequestMazeStatusPayload(generator.getBlockPos()));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, BACKGROUND);
        graphics.fill(x, y, x + imageWidth, y + 1, BORDER);
        graphics.fill(x, y + imageHeight - 1, x + imageWidth, y + imageHeight, BORDER);
        graphics.fill(x, y, x + 1, y + imageHeight, BORDER);
        graphics.fill(x + imageWidth - 1, y, x + imageWidth, y + imageHeight, BORDER);

        // Divider above the player-inventory block.
        graphics.fill(x + 7, y + SEPARATOR_Y, x + PREVIEW_X - 8, y + SEPARATOR_Y + 1, SEPARATOR);

        // Inset rectangles for the material slots and the rest of the player inventory.
        for (Slot slot : menu.slots) {
            // The -1 offset places the 18-pixel frame one pixel outside the 16-pixel slot on every
            // side.
            drawSlot(graphics, x + slot.x - 1, y + slot.y - 1);
        }

        int previewX = x + PREVIEW_X;
        int previewY = y + PREVIEW_Y;
        graphics.fill(previewX - 1, previewY - 1, previewX + PREVIEW_SIZE + 1, previewY + PREVIEW_SIZE + 1, BORDER);
        graphics.fill(previewX, previewY, previewX + PREVIEW_SIZE, previewY + PREVIEW_SIZE, PREVIEW_BACKGROUND);

        if (advanced) {
            // Divider between the core column and the advanced pane.
            int divider = x + PANEL_WIDTH;
            // The divider sits at the core panel's old right edge, which is where the advanced
            // pane begins.
            graphics.fill(divider, y + 1, divider + 1, y + imageHeight - 1, SEPARATOR);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        MazeGeneratorBlockEntity generator = menu.generator();
        MazeLayout layout = generator.plannedLayout();

        // Coordinates here are relative to the panel corner, because labels are drawn with the
        // pose already moved to leftPos and topPos.
        graphics.drawString(font, title, titleLabelX, titleLabelY, LABEL_COLOUR, false);

        // Parameter labels sit left of their number boxes; the derived size reads beside them.
        graphics.drawString(font, Component.translatable("mazes.gui.width"), 8, WIDTH_ROW_Y + 3, LABEL_COLOUR, false);
        graphics.drawString(font, Component.translatable("mazes.gui.length"), 8, LENGTH_ROW_Y + 3, LABEL_COLOUR, false);
        graphics.drawString(font, Component.translatable("mazes.gui.height"), 8, HEIGHT_ROW_Y + 3, LABEL_COLOUR, false);
        graphics.drawString(font, Component.translatable("mazes.gui.materials"), 8, MATERIALS_LABEL_Y, LABEL_COLOUR, false);

        graphics.drawString(font, Component.translatable("mazes.gui.cells"), FIELD_X + FIELD_WIDTH + 4, WIDTH_ROW_Y + 3, LABEL_COLOUR, false);
        graphics.drawString(font, Component.translatable("mazes.gui.cells"), FIELD_X + FIELD_WIDTH + 4, LENGTH_ROW_Y + 3, LABEL_COLOUR, false);
        graphics.drawString(font, Component.translatable("mazes.gui.tall"), FIELD_X + FIELD_WIDTH + 4, HEIGHT_ROW_Y + 3, LABEL_COLOUR, false);
        graphics.drawString(font, Component.translatable("mazes.gui.size", layout.blockWidth()), FIELD_X + FIELD_WIDTH + 38, WIDTH_ROW_Y + 3, VALUE_COLOUR, false);
        graphics.drawString(font, Component.translatable("mazes.gui.size", layout.blockDepth()), FIELD_X + FIELD_WIDTH + 38, LENGTH_ROW_Y + 3, VALUE_COLOUR, false);

        drawStatusText(graphics, generator);

        // The preview is passed panel-relative coordinates for the same reason, while cellUnder
        // adds leftPos and topPos itself.
        drawPreview(graphics, generator, layout, PREVIEW_X, PREVIEW_Y);

        graphics.drawString(font, Component.translatable("mazes.gui.seed"), PREVIEW_X, SEED_LABEL_Y, LABEL_COLOUR, false);
        drawFittedString(graphics, Component.literal(Long.toString(generator.seed())), PREVIEW_X, SEED_VALUE_Y, PREVIEW_SIZE, VALUE_COLOUR);

        if (advanced) drawAdvancedLabels(graphics);
    }

    private void drawAdvancedLabels(GuiGraphics graphics) {
        graphics.drawString(font, Component.translatable("mazes.gui.advanced"), ADVANCED_X, 6, LABEL_COLOUR, false);
        String[] labels = {"mazes.gui.corridor", "mazes.gui.wall", "mazes.gui.loops", "mazes.gui.entrances",
                "mazes.gui.straightness", "mazes.gui.branchiness"};
        for (int row = 0; row < labels.length; row++) {
            graphics.drawString(font, Component.translatable(labels[row]), ADVANCED_X,
                    ADVANCED_ROW_Y + row * ADVANCED_ROW_STEP + 4, LABEL_COLOUR, false);
        }
    }

    /** Where the footprint sits in the preview frame, and the scale that makes it fit. */
    record PreviewView(int minX, int minZ, BlockScale scale, int originX, int originY, int drawnWidth, int drawnHeight) {}

    /** A square screen-pixel marker standing in for one block, in frame coordinates. */
    record Marker(int x, int y, int size) {}

    /**
     * Fits the builder's footprint into the preview frame, including the generator itself, and
     * centres the result in the frame.
     */
    static PreviewView previewView(MazeGeneratorBlockEntity generator, MazeLayout layout) {
        BlockPos generatorPos = generator.getBlockPos();
        Direction facing = generator.getBlockState().getValue(MazeGeneratorBlock.FACING);
        MazeBuilder.Bounds footprint = MazeBuilder.bounds(generatorPos, facing, layout);

        // The bounds are widened to take in the generator itself, so its marker always falls
        // inside the fitted view. The max values are inclusive: min + span - 1.
        int minX = Math.min(footprint.minX(), generatorPos.getX());
        int minZ = Math.min(footprint.minZ(), generatorPos.getZ());
        int maxX = Math.max(footprint.minX() + footprint.spanX() - 1, generatorPos.getX());
        int maxZ = Math.max(footprint.minZ() + footprint.spanZ() - 1, generatorPos.getZ());

        BlockScale scale = BlockScale.fit(maxX - minX + 1, maxZ - minZ + 1, PREVIEW_SIZE);
        // The fitted image is centred in the frame. For example, a scale width of 100 in the 128
        // frame gives an originX of (128 - 100) / 2 = 14. The 14-pixel margins are the part
        // cellUnder rejects.
        return new PreviewView(minX, minZ, scale, (PREVIEW_SIZE - scale.width()) / 2, (PREVIEW_SIZE - scale.height()) / 2, scale.width(), scale.height());
    }

    /** Where the generator's marker square lands, clamped so it stays inside the frame. */
    static Marker previewMarker(PreviewView view, BlockPos generatorPos) {
        int size = view.scale().pixelsPerBlock();
        int x = view.originX() + view.scale().pixelOf(generatorPos.getX() - view.minX());
        int y = view.originY() + view.scale().pixelOf(generatorPos.getZ() - view.minZ());
        // The marker is clamped so a generator on the last block cannot spill past the frame. With
        // 4 pixels per block, an x of 126 becomes 128 - 4 = 124. Only the right and bottom edges
        // are clamped.
        return new Marker(Math.min(x, PREVIEW_SIZE - size), Math.min(y, PREVIEW_SIZE - size), size);
    }

    /** A run of identically-coloured pixels on a single preview row; fillable with one call. */
    private record Run(int x, int y, int width, int colour) {}

    /** Everything the cached preview runs depend on. */
    private record PreviewKey(MazeLayout layout, GroundCheck ground, BlockPos pos, Direction facing, int wallColour) {}

    private interface ColourAt {
        int colour(int px, int py);
    }

    private List<Run> previewTerrain = List.of();
    private List<Run> previewRuns = List.of();

    /**
     * Draws the terrain and maze runs, rebuilding them only when their key changes, then the
     * generator's marker on top.
     */
    private void drawPreview(GuiGraphics graphics, MazeGeneratorBlockEntity generator, MazeLayout layout, int x, int y) {
        PreviewView view = previewView(generator, layout);
        int wallColour = previewWallColour(generator);
        GroundCheck ground = generator.groundCheck();

        PreviewKey key = new PreviewKey(layout, ground,
                generator.getBlockPos(), generator.getBlockState().getValue(MazeGeneratorBlock.FACING), wallColour);
        // The view is derived only from the layout, position and facing, which are all in the key.
        // Cached runs therefore stay aligned with the view computed this frame. Equality is the
        // record's component-wise equals.
        if (!key.equals(previewKey)) {
            previewKey = key;
            previewTerrain = buildTerrainRuns(generator, view);
            previewRuns = buildPreviewRuns(generator, layout, view, ground, wallColour);
        }
        drawRuns(graphics, x, y, previewTerrain);
        drawRuns(graphics, x, y, previewRuns);

        Marker marker = previewMarker(view, generator.getBlockPos());
        graphics.fill(x + marker.x(), y + marker.y(), x + marker.x() + marker.size(), y + marker.y() + marker.size(), PREVIEW_MARKER);
    }

    /**
     * The maze's own pixels as merged runs, each pixel taking the strongest colour among the blocks
     * it covers.
     */
    private List<Run> buildPreviewRuns(MazeGeneratorBlockEntity generator, MazeLayout layout,
            PreviewView view, GroundCheck ground, int wallColour) {
        int span = view.scale().blockSpan();
        return collectRuns(view.drawnWidth(), view.drawnHeight(), view.originX(), view.originY(),
                (px, py) -> strongestColour(generator, layout, view, ground, wallColour, px, py, span));
    }

    /** The world under the preview, top-down, scanned only when the preview key changes. */
    private List<Run> buildTerrainRuns(MazeGeneratorBlockEntity generator, PreviewView view) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return List.of();

        int topY = generator.getBlockPos().getY();
        // This scans at most TERRAIN_SCAN_DEPTH + 1 layers, from the generator's own level down to
        // this limit inclusive. It never goes below the world's minimum build height.
        int bottomY = Math.max(level.getMinBuildHeight(), topY - TERRAIN_SCAN_DEPTH);
        // Terrain covers the whole frame from origin 0, not just the drawn footprint, so the world
        // around the maze is shown too. Pixel coordinates are shifted by the view origin to map
        // them onto blocks.
        return collectRuns(PREVIEW_SIZE, PREVIEW_SIZE, 0, 0,
                (px, py) -> terrainColour(level,
                        view.minX() + view.scale().firstBlock(px - view.originX()),
                        view.minZ() + view.scale().firstBlock(py - view.originY()),
                        topY, bottomY));
    }

    /** The first non-air block going down, coloured by its map colour; 0 if there is none. */
    private static int terrainColour(ClientLevel level, int worldX, int worldZ, int topY, int bottomY) {
        // The result is 0 when only air is found, which collectRuns leaves undrawn, so the dark
        // backdrop shows there.
        for (int y = topY; y >= bottomY; y--) {
            BlockPos pos = new BlockPos(worldX, y, worldZ);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) {
                int abgr = state.getMapColor(level, pos).calculateRGBColor(MapColor.Brightness.NORMAL);
                // The map image's ABGR order: red and blue swap back for the ARGB fill.
                return abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF;
            }
        }
        return 0;
    }

    /** Merges equal neighbouring pixels of each row into runs; colour 0 is left undrawn. */
    private static List<Run> collectRuns(int width, int height, int originX, int originY, ColourAt colourAt) {
        List<Run> runs = new ArrayList<>();
        for (int py = 0; py < height; py++) {
            int runStart = -1;
            int runColour = 0;
            for (int px = 0; px <= width; px++) {
                // The loop runs one step past the row with a forced colour of 0, so a run that
                // reaches the right edge is still flushed. Any colour of 0 ends the current run
                // without starting a new one; runs never span rows.
                int colour = px < width ? colourAt.colour(px, py) : 0;
                // A new run starts on every colour change. For example, the row [A, A, 0, B] gives
                // a run at 0 of width 2 in A, then a run at 3 of width 1 in B.
                if (colour == 0 || colour != runColour) {
                    if (runStart >= 0) {
                        runs.add(new Run(originX + runStart, originY + py, px - runStart, runColour));
                    }
                    runStart = colour == 0 ? -1 : px;
                    runColour = colour;
                }
            }
        }
        return runs;
    }

    private static void drawRuns(GuiGraphics graphics, int x, int y, List<Run> runs) {
        for (Run run : runs) {
            graphics.fill(x + run.x(), y + run.y(), x + run.x() + run.width(), y + run.y() + 1, run.colour());
        }
    }

    /**
     * Blocked dominates wall dominates removed dominates open. Each block-pixel covers several
     * blocks, so a pixel straddling a blocked column reads as blocked rather than silently eating it.
     */
    private static int strongestColour(MazeGeneratorBlockEntity generator, MazeLayout layout,
            PreviewView view, GroundCheck ground, int wallColour, int px, int py, int span) {
        int best = 0;
        for (int dz = 0; dz < span; dz++) {
            for (int dx = 0; dx < span; dx++) {
                int worldX = view.minX() + view.scale().firstBlock(px) + dx;
                int worldZ = view.minZ() + view.scale().firstBlock(py) + dz;
                int colour = colourOf(generator, layout, ground, wallColour, worldX, worldZ);
                // Only a strictly higher rank replaces the current colour. Among equal ranks, the
                // first block scanned in row order keeps the pixel.
                if (rank(colour) > rank(best)) best = colour;
            }
        }
        return best;
    }

    private static int colourOf(MazeGeneratorBlockEntity generator, MazeLayout layout,
            GroundCheck ground, int wallColour, int worldX, int worldZ) {
        MazeBuilder.Footprint at = MazeBuilder.footprintAt(generator.getBlockPos(),
                generator.getBlockState().getValue(MazeGeneratorBlock.FACING),
                layout.blockWidth(), layout.blockDepth(), worldX, worldZ);
        if (at == null) return 0;
        // The ground check is consulted before the layout, so a blocked column reads as blocked
        // whatever the layout puts there.
        if (ground.isBlocked(at.u(), at.v())) return PREVIEW_BLOCKED;
        return switch (layout.at(at.u(), at.v())) {
            case WALL -> wallColour;
            case UNTOUCHED -> PREVIEW_REMOVED;
            // Open passage stays 0 and is left undrawn, so the terrain run beneath it shows.
            case PASSAGE -> 0;
        };
    }

    /**
     * Any colour that is not one of the three fixed preview colours counts as a wall. This lets
     * the wall colour come from a material's map colour and still rank above removed and below
     * blocked.
     */
    private static int rank(int colour) {
        if (colour == PREVIEW_BLOCKED) return 3;
        if (colour == PREVIEW_REMOVED) return 1;
        if (colour == 0) return 0;
        return 2;
    }

    /**
     * Walls are previewed in the wall material's map colour; falls back to a fixed grey when there
     * is no material or no level.
     */
    private static int previewWallColour(MazeGeneratorBlockEntity generator) {
        BlockState wall = generator.wallMaterialState();
        ClientLevel level = Minecraft.getInstance().level;
        if (wall == null || level == null) return PREVIEW_WALL_FALLBACK;
        // The OR sets full alpha, which also keeps the wall colour non-zero. A zero would make
        // collectRuns treat the wall as open and skip it.
        return 0xFF000000 | wall.getMapColor(level, generator.getBlockPos()).col;
    }

    /** Like drawString, but scales a string too wide for the field down to fit rather than clipping it. */
    private void drawFittedString(GuiGraphics graphics, Component text, int x, int y, int maxWidth, int colour) {
        int width = font.width(text);
        // Text is only ever scaled down, never up. For example, a seed 160 pixels wide in the
        // 128-pixel field is drawn at a scale of 0.8.
        float scale = width <= maxWidth ? 1.0f : (float) maxWidth / width;
        // The push and pop keep the translate and scale from leaking into later label drawing.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        graphics.drawString(font, text, 0, 0, colour, false);
        graphics.pose().popPose();
    }

    private void drawStatusText(GuiGraphics graphics, MazeGeneratorBlockEntity generator) {
        // Only one status applies at a time, in this priority: running build, split shape, blocked
        // ground, missing material, then cost. This is broadly the same order in which canBuild
        // refuses.
        if (generator.syncedBuilding()) {
            graphics.drawString(font, Component.translatable("mazes.gui.building", generator.syncedRemainingBlocks()),
                    8, COST_TEXT_Y, VALUE_COLOUR, false);
            return;
        }

        if (generator.shapeSplitsTheMaze()) {
            warning(graphics, Component.translatable("mazes.gui.shape_split"), Component.translatable("mazes.gui.shape_split_hint"));
            return;
        }

        GroundCheck ground = generator.groundCheck();
        if (!ground.isClear()) {
            warning(graphics, Component.translatable("mazes.gui.ground_warning", ground.blockedCount()),
                    Component.translatable("mazes.gui.ground_hint"));
            return;
        }

        if (!generator.syncedMaterialChosen()) {
            graphics.drawString(font, Component.translatable("mazes.gui.no_material"), 8, COST_TEXT_Y, WARNING_COLOUR, false);
            return;
        }

        int cost = generator.plannedCost();
        int available = generator.syncedAvailableMaterial();
        graphics.drawString(font, Component.translatable("mazes.gui.cost", cost, available),
                8, COST_TEXT_Y, available >= cost ? LABEL_COLOUR : WARNING_COLOUR, false);

        if (generator.shape().isEmpty()) {
            graphics.drawString(font, Component.translatable("mazes.gui.paint_hint"), 8, HINT_TEXT_Y, LABEL_COLOUR, false);
        }
    }

    private void warning(GuiGraphics graphics, Component line, Component hint) {
        graphics.drawString(font, line, 8, COST_TEXT_Y, WARNING_COLOUR, false);
        graphics.drawString(font, hint, 8, HINT_TEXT_Y, WARNING_COLOUR, false);
    }

    /** A digits-only number box in the standard field width. */
    private EditBox numberBox(int x, int y, int value) {
        return numberBox(x, y, value, FIELD_WIDTH);
    }

    private EditBox numberBox(int x, int y, int value, int width) {
        EditBox box = new EditBox(font, leftPos + x, topPos + y, width, FIELD_HEIGHT, Component.empty());
        // Three characters cap the value at 999. An empty box is allowed so the player can clear
        // it while typing, and parse then falls back to the current value.
        box.setMaxLength(3);
        box.setFilter(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
        box.setValue(Integer.toString(value));
        // The responder is attached after the first setValue, so filling the box at creation does
        // not call onFieldChanged.
        box.setResponder(text -> onFieldChanged());
        return box;
    }

    /**
     * Builds the settings the visible fields describe, keeping {@code current}'s value for any field
     * a box does not exist for (the advanced row's boxes are null while that pane is closed).
     */
    private MazeSettings fieldsAsSettings(MazeSettings current) {
        return fieldsAsSettings(current, current.algorithm());
    }

    private MazeSettings fieldsAsSettings(MazeSettings current, MazeAlgorithmType algorithm) {
        return new MazeSettings(
                parse(widthBox, current.cellsWidth()),
                parse(lengthBox, current.cellsLength()),
                parse(heightBox, current.wallHeight()),
                parse(corridorBox, current.corridorWidth()),
                parse(thicknessBox, current.wallThickness()),
                parse(loopBox, current.loopPercent()),
                parse(entranceBox, current.entranceCount()),
                parse(straightBox, current.straightnessPercent()),
                parse(branchBox, current.branchinessPercent()),
                algorithm);
    }

    private void onFieldChanged() {
        if (suppressSend) return;
        MazeGeneratorBlockEntity generator = menu.generator();
        MazeSettings fromFields = fieldsAsSettings(generator.settings());

        // Nothing to send while the fields still describe the current settings.
        if (fromFields.equals(generator.settings())) return;
        send(fromFields);
    }

    private void send(MazeSettings settings) {
        PacketDistributor.sendToServer(new SetMazeSettingsPayload(menu.generator().getBlockPos(), settings));
    }

    private static int parse(@Nullable EditBox box, int fallback) {
        if (box == null) return fallback;
        String text = box.getValue();
        if (text.isEmpty()) return fallback;
        try {
            // Any parse failure falls back to the current value rather than sending a bad number.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Writes a server value into its box unless the player is typing in it, so the caret is not
     * yanked out from under the user.
     */
    private void syncBox(@Nullable EditBox box, int value) {
        if (box == null) return;
        String text = Integer.toString(value);
        // A focused box is left alone, even if the server value differs, until the player moves
        // off it.
        if (box.isFocused() || box.getValue().equals(text)) return;

        // setValue fires the responder. The flag keeps that server-driven write from being sent
        // straight back as an edit.
        suppressSend = true;
        box.setValue(text);
        suppressSend = false;
    }

    private boolean canBuild(MazeGeneratorBlockEntity generator) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return false;
        if (!generator.groundCheck().isClear()) return false;
        if (generator.shapeSplitsTheMaze()) return false;
        if (generator.syncedBuilding()) return false;
        // Creative players skip the material check, but not the ground, shape or running-build
        // checks above.
        if (minecraft.player.isCreative()) return true;
        return generator.syncedMaterialChosen() && generator.syncedAvailableMaterial() >= generator.plannedCost();
    }

    private void sendAction(MazeAction action) {
        PacketDistributor.sendToServer(new MazeActionPayload(menu.generator().getBlockPos(), action));
    }

    /**
     * Which maze cell is under a screen point, or {@code null} off the map or off the footprint.
     * Uses the same view as the preview, so a click lands on the cell drawn under it.
     */
    private @Nullable MazeLayout.CellRef cellUnder(double mouseX, double mouseY) {
        int frameX = leftPos + PREVIEW_X;
        int frameY = topPos + PREVIEW_Y;
        // First the point is checked against the frame, then against the centred drawn area inside
        // it. A click in the margins left by centring returns null.
        if (mouseX < frameX || mouseX >= frameX + PREVIEW_SIZE
                || mouseY < frameY || mouseY >= frameY + PREVIEW_SIZE) {
            return null;
        }

        MazeGeneratorBlockEntity generator = menu.generator();
        MazeLayout layout = generator.plannedLayout();
        PreviewView view = previewView(generator, layout);

        int px = (int) mouseX - frameX - view.originX();
        int py = (int) mouseY - frameY - view.originY();
        if (px < 0 || py < 0 || px >= view.drawnWidth() || py >= view.drawnHeight()) return null;

        // This takes the first block of the pixel, so a click always resolves to a single cell
        // even when one pixel covers several blocks.
        int worldX = view.minX() + view.scale().firstBlock(px);
        int worldZ = view.minZ() + view.scale().firstBlock(py);

        MazeBuilder.Footprint at = MazeBuilder.footprintAt(generator.getBlockPos(),
                generator.getBlockState().getValue(MazeGeneratorBlock.FACING),
                layout.blockWidth(), layout.blockDepth(), worldX, worldZ);
        if (at == null) return null;

        return layout.cellAt(at.u(), at.v());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            MazeLayout.CellRef cell = cellUnder(mouseX, mouseY);
            if (cell != null) {
                painting = true;
                paintStartX = cell.x();
                paintStartY = cell.y();
                // Pencil removes the pressed cell at once. Rectangle only records the corner here
                // and sends on release.
                if (drawMode == DrawMode.PENCIL) sendRemove(cell.x(), cell.y(), cell.x(), cell.y());
                // The press is consumed so slots and widgets under the map do not also receive it.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (painting && button == 0) {
            MazeLayout.CellRef cell = cellUnder(mouseX, mouseY);
            // A rectangle is sent only on release, so the rectangles dragged through are not cut.
            if (cell != null && drawMode == DrawMode.PENCIL) sendRemove(cell.x(), cell.y(), cell.x(), cell.y());
            // While painting, every left-button drag is consumed, even one that has left the map.
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A rectangle is committed on release if the cursor is still over a cell.
        boolean wasPainting = painting && button == 0;
        if (wasPainting && drawMode == DrawMode.RECTANGLE) {
            MazeLayout.CellRef cell = cellUnder(mouseX, mouseY);
            if (cell != null) sendRemove(paintStartX, paintStartY, cell.x(), cell.y());
        }
        // A release of any button ends painting, not just the left one.
        painting = false;
        // The release is reported as handled whenever it ended a left-button paint.
        return super.mouseReleased(mouseX, mouseY, button) || wasPainting;
    }

    private void sendRemove(int x0, int y0, int x1, int y1) {
        PacketDistributor.sendToServer(new PaintShapePayload(menu.generator().getBlockPos(), x0, y0, x1, y1));
    }

    /**
     * A drawing-mode toggle drawn as a pencil or a rectangle rather than text, with a distinct
     * background and border while selected.
     */
    private static final class DrawModeButton extends AbstractWidget {
        private static final int SELECTED_BACKGROUND = 0xFF7A8AA8;
        private static final int SELECTED_BORDER = 0xFF39424F;
        private static final int ICON = 0xFF202020;
        private static final int ICON_SELECTED = 0xFFFFFFFF;

        private final DrawMode mode;
        private final Runnable onPress;
        private boolean selected;

        DrawModeButton(DrawMode mode, int x, int y, int width, int height, boolean selected, Runnable onPress) {
            super(x, y, width, height, Component.translatable("mazes.gui.draw." + mode.name().toLowerCase(Locale.ROOT)));
            this.mode = mode;
            this.selected = selected;
            this.onPress = onPress;
            // The tooltip carries the mode name, since the button itself shows only an icon.
            setTooltip(Tooltip.create(getMessage()));
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = getX();
            int y = getY();
            // The selected state overrides hover, so a selected button does not change colour
            // under the cursor.
            int background = selected ? SELECTED_BACKGROUND : (isHovered ? 0xFFD6D6D6 : BACKGROUND);
            graphics.fill(x, y, x + width, y + height, background);

            int border = selected ? SELECTED_BORDER : BORDER;
            graphics.fill(x, y, x + width, y + 1, border);
            graphics.fill(x, y + height - 1, x + width, y + height, border);
            graphics.fill(x, y, x + 1, y + height, border);
            graphics.fill(x + width - 1, y, x + width, y + height, border);

            int colour = selected ? ICON_SELECTED : ICON;
            if (mode == DrawMode.PENCIL) drawPencil(graphics, x, y, colour);
            else drawRectangle(graphics, x, y, colour);
        }

        /** A short diagonal shaft with a filled end. */
        private void drawPencil(GuiGraphics graphics, int x, int y, int colour) {
            int left = x + 9;
            int bottom = y + height - 5;
            // Eleven overlapping 2×2 squares form the diagonal. With a height of 18, the shaft
            // rises from y + 13 to y + 3.
            for (int i = 0; i < 11; i++) {
                graphics.fill(left + i, bottom - i, left + i + 2, bottom - i + 2, colour);
            }
            // A squared end gives it a direction.
            graphics.fill(x + 6, y + height - 7, x + 10, y + height - 3, colour);
        }

        /** A hollow rectangle: what a rectangle drag marks out. */
        private void drawRectangle(GuiGraphics graphics, int x, int y, int colour) {
            int left = x + 9;
            int top = y + 6;
            int right = x + width - 9;
            int bottom = y + height - 6;
            // The outline is 2 pixels thick. For a 34×18 button it spans x + 9 to x + 25 and y + 6
            // to y + 12.
            graphics.fill(left, top, right, top + 2, colour);
            graphics.fill(left, bottom - 2, right, bottom, colour);
            graphics.fill(left, top, left + 2, bottom, colour);
            graphics.fill(right - 2, top, right, bottom, colour);
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            onPress.run();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
            // Narration uses the translated mode name passed to the constructor, which is never
            // drawn as text.
            defaultButtonNarrationText(narration);
        }
    }

    /** 18px frame drawn around a 16px slot so items and the border never overlap. */
    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, SLOT_BACKGROUND);
        graphics.fill(x, y, x + 18, y + 1, SLOT_DARK);
        graphics.fill(x, y, x + 1, y + 18, SLOT_DARK);
        // The light right and bottom edges start one pixel in, so they do not paint over the dark
        // top and left edges. This gives the slot its inset look.
        graphics.fill(x + 17, y + 1, x + 18, y + 18, SLOT_LIGHT);
        graphics.fill(x + 1, y + 17, x + 17, y + 18, SLOT_LIGHT);
    }
}
