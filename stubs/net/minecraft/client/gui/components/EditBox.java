// Stand-in for the host (Minecraft): a one-line text box with a filter, a length cap and a responder. Not the product; see README.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /** The key code of backspace. */
    public static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text if the filter accepts it, cut to the maximum length. */
    public void setValue(String text) {
        if (filter.test(text)) change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void change(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    /**
     * Always appends at the end, as this stub has no cursor or selection, unlike Minecraft, which
     * inserts at the cursor and replaces a selection.
     */
    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || Character.isISOControl(character)) return false;
        String typed = value + character;
        if (typed.length() <= maxLength && filter.test(typed)) change(typed);
        return true;
    }

    /**
     * Only backspace is handled here; Minecraft's box also takes delete, the arrow keys, home,
     * end, select-all, copy, cut and paste.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != KEY_BACKSPACE) return false;
        String erased = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        if (!erased.equals(value) && filter.test(erased)) change(erased);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.drawString(font, value + (isFocused() ? "_" : ""), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        narration.add(Component.literal(value));
    }
}
