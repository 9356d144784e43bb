// Stand-in for the host (NeoForge): answers a capability for an object. Not the product; see README.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
