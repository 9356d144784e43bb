// Stand-in for the host (Minecraft): the server's level, which sends its changes to the client side. Not the product; see README.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import standin.World;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final World world;

    public ServerLevel(World world, long seed) {
        super(false, seed);
        this.world = world;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState state, int flags) {
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            BlockEntity blockEntity = getBlockEntity(pos);
            world.sendBlock(pos, state, blockEntity == null ? null : blockEntity.getUpdateTag(registryAccess()).copy());
        }
    }

    /**
     * Sends only the block entity's packet, and at once; Minecraft marks the block for its chunk's
     * next broadcast, which sends the new state and the packet.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        if (packet instanceof ClientboundBlockEntityDataPacket data) world.sendBlockEntityData(data);
    }
}
