// Stand-in for the host (NeoForge's network): the payloads the mod registered, sent as bytes through their codecs. Not the product; see README.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Network {
    /** A payload type as registered: its channel version, codec, handler and direction. */
    public record Registration(String version, StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec,
                               IPayloadHandler<CustomPacketPayload> handler, boolean toServer) {
    }

    private static final Map<ResourceLocation, Registration> PAYLOADS = new LinkedHashMap<>();

    private Network() {}

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void register(String version, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        if (PAYLOADS.containsKey(type.id())) throw new IllegalStateException("payload registered twice: " + type.id());
        PAYLOADS.put(type.id(), new Registration(version, (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec,
                (IPayloadHandler<CustomPacketPayload>) handler, toServer));
    }

    public static Map<ResourceLocation, Registration> payloads() {
        return Map.copyOf(PAYLOADS);
    }

    /**
     * Encodes the payload into bytes now, and returns the delivery the receiving side runs on its
     * turn: decode, then the handler, whose enqueued work goes on that side's queue.
     */
    static Runnable transmit(CustomPacketPayload payload, boolean toServer, Player receiver, Consumer<Runnable> queue) {
        Registration registration = PAYLOADS.get(payload.type().id());
        // Each payload here is bound to one direction by its toServer flag, and sending it the
        // other way throws; NeoForge's registrar can also register a payload for both directions.
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("no " + (toServer ? "server" : "client") + "-bound payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        registration.codec().encode(out, payload);
        byte[] bytes = out.toByteArray();
        return () -> {
            RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(bytes);
            CustomPacketPayload decoded = registration.codec().decode(in);
            if (in.readableBytes() != 0) {
                throw new IllegalStateException(payload.type().id() + " left " + in.readableBytes() + " bytes unread");
            }
            registration.handler().handle(decoded, new IPayloadContext() {
                @Override
                public Player player() {
                    return receiver;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    CompletableFuture<Void> done = new CompletableFuture<>();
                    queue.accept(() -> {
                        task.run();
                        done.complete(null);
                    });
                    return done;
                }
            });
        };
    }
}
