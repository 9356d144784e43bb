package dev.caleb.mazes.network;

import dev.caleb.mazes.block.MazeGeneratorBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's network channel and the handlers for every payload on it.
 *
 * <p>The client sends settings, actions, shape strokes and status requests; the
 * server answers with the generator's status.
 *
 * <p>Every server-side handler is the same shape. Find the block entity the
 * request points at, check it really is a generator and that the player is
 * close enough, then do the work on the game thread. The proximity check is
 * needed because a client can send packets directly; leaving it out would let
 * anyone edit a generator anywhere in the world simply by naming its position.
 */
public final class MazesNetwork {

    /**
     * This is passed to the registrar as the channel version. Change it whenever any payload's
     * layout changes, so sides with different layouts are refused instead of misreading packets.
     */
    public static final String VERSION = "3";

    private MazesNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(VERSION);

        registrar.playToServer(SetMazeSettingsPayload.TYPE, SetMazeSettingsPayload.STREAM_CODEC, MazesNetwork::handleSettings);
        registrar.playToServer(MazeActionPayload.TYPE, MazeActionPayload.STREAM_CODEC, MazesNetwork::handleAction);
        registrar.playToServer(PaintShapePayload.TYPE, PaintShapePayload.STREAM_CODEC, MazesNetwork::handlePaintShape);
        registrar.playToServer(RequestMazeStatusPayload.TYPE, RequestMazeStatusPayload.STREAM_CODEC, MazesNetwork::handleStatusRequest);

        // This is the only client-bound payload. Its handler runs on the client, where
        // context.player() is the local player.
        registrar.playToClient(MazeStatusPayload.TYPE, MazeStatusPayload.STREAM_CODEC, MazesNetwork::handleStatus);
    }

    private static void handleSettings(SetMazeSettingsPayload payload, IPayloadContext context) {
        // Handlers are called off the game thread, so the world and block entity are touched only
        // inside enqueueWork.
        context.enqueueWork(() -> {
            MazeGeneratorBlockEntity generator = generatorFor(context.player(), payload.pos());
            if (generator == null) {
                return;
            }
            /* Resend the status only when applying the settings asks for it. */
            if (generator.applySettings(payload.settings())) {
                sendStatus(context.player(), generator);
            }
        });
    }

    private static void handlePaintShape(PaintShapePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            MazeGeneratorBlockEntity generator = generatorFor(context.player(), payload.pos());
            if (generator == null) {
                return;
            }
            if (generator.paintShape(payload.x0(), payload.y0(), payload.x1(), payload.y1())) {
                sendStatus(context.player(), generator);
            }
        });
    }

    private static void handleAction(MazeActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            MazeGeneratorBlockEntity generator = generatorFor(context.player(), payload.pos());
            if (generator == null) {
                return;
            }

            switch (payload.action()) {
                case BUILD -> {
                    /* Started or refused, the status is resent: the screen then
                     * follows the running build or shows the current state. */
                    generator.startBuild(context.player());
                    sendStatus(context.player(), generator);
                }
                case REFRESH_SEED -> {
                    // The status is resent every time, with no check of whether anything changed.
                    generator.rollSeed();
                    sendStatus(context.player(), generator);
                }
                case CLEAR_SHAPE -> {
                    if (generator.clearShape()) {
                        sendStatus(context.player(), generator);
                    }
                }
            }
        });
    }

    private static void handleStatusRequest(RequestMazeStatusPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            MazeGeneratorBlockEntity generator = generatorFor(context.player(), payload.pos());
            if (generator != null) {
                sendStatus(context.player(), generator);
            }
        });
    }

    private static void handleStatus(MazeStatusPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // There is no distance check on the client. If the block entity is not present there,
            // the status is dropped.
            BlockEntity blockEntity = context.player().level().getBlockEntity(payload.pos());
            if (blockEntity instanceof MazeGeneratorBlockEntity generator) {
                generator.applyStatus(
                        payload.availableMaterial(),
                        payload.materialChosen(),
                        payload.groundBlocked(),
                        payload.building(),
                        payload.remainingBlocks());
            }
        });
    }

    /**
     * The generator a request points at, if it points at one and the player is
     * within 8 blocks of it. A null return means the request is ignored.
     */
    @Nullable
    private static MazeGeneratorBlockEntity generatorFor(Player player, BlockPos pos) {
        // 64 is 8 squared, measured to the block centre, so comparing squared distances avoids a
        // square root.
        if (player.distanceToSqr(Vec3.atCenterOf(pos)) > 64.0) {
            return null;
        }
        // Distance is checked before anything at the position is read. Anything that is not a
        // generator gives null.
        return player.level().getBlockEntity(pos) instanceof MazeGeneratorBlockEntity generator
                ? generator
                : null;
    }

    private static void sendStatus(Player player, MazeGeneratorBlockEntity generator) {
        // Only server players can be sent a payload, so for any other player this does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new MazeStatusPayload(
                    generator.getBlockPos(),
                    generator.availableMaterial(),
                    generator.wallMaterialState() != null,
                    generator.refreshGroundCheck().toBits(),
                    generator.isBuilding(),
                    generator.remainingBlocks()));
        }
    }
}
