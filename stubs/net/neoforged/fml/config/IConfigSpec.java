// Stand-in for the host (NeoForge): a config's specification. Not the product; see README.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
