// Stand-in for the host (Minecraft): a GUI screen holding widgets, which get the clicks and typing. Not the product; see README.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /** Whether shift is held, as the host's keyboard reports it. */
    public static boolean shiftDown;

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Reads the static flag rather than the keyboard, unlike Minecraft, which asks the window's
     * key state.
     */
    public static boolean hasShiftDown() {
        return shiftDown;
    }

    /** Sizes the screen and builds its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }

    public void tick() {
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The clicked widget takes the focus; a click on none clears it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        AbstractWidget clicked = null;
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (clicked == null && widget.mouseClicked(mouseX, mouseY, button)) clicked = widget;
        }
        for (AbstractWidget widget : widgets) widget.setFocused(widget == clicked);
        return clicked != null;
    }

    /**
     * Drags are dropped here, unlike Minecraft, which passes a left-button drag to the focused
     * widget.
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean charTyped(char character, int modifiers) {
        return widgets.stream().anyMatch(widget -> widget.isFocused() && widget.charTyped(character, modifiers));
    }

    /**
     * Escape and tab do nothing in this stub, unlike Minecraft, where escape closes the screen and
     * tab moves the focus.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return widgets.stream().anyMatch(widget -> widget.isFocused() && widget.keyPressed(keyCode, scanCode, modifiers));
    }
}
