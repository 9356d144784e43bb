// Stand-in for the host (NeoForge): handles a received payload. Not the product; see README.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
