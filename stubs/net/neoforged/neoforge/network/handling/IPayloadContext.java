// Stand-in for the host (NeoForge): the side a payload arrived on. Not the product; see README.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player. */
    Player player();

    /** Runs the task on the receiving side's next turn. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
