// Stand-in for the host (NeoForge): the loader's environment. The stand-in runs single-player, so the client. Not the product; see README.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
