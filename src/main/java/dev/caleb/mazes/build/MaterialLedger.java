package dev.caleb.mazes.build;

import net.minecraft.world.item.Item;

/**
 * The materials ledger a {@link MazeBuilder} draws from: every placement is gated on
 * it, and one item is taken for each block actually laid.
 */
public interface MaterialLedger {

    /** Whether one more of {@code block} may be placed right now. */
    boolean has(Item block);

    /** Consume one {@code block} for the placement that was just made. */
    void take(Item block);

    /** The always-funded ledger: creative building costs nothing. */
    MaterialLedger CREATIVE = new MaterialLedger() {
        @Override
        public boolean has(Item block) {
            // Always true, so a builder using this ledger never waits for materials.
            return true;
        }

        @Override
        public void take(Item block) {
        }
    };
}
