// Stand-in for the host (Minecraft): the server's player, who opens menus on both sides. Not the product; see README.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import standin.World;

public class ServerPlayer extends Player {
    private final World world;

    public ServerPlayer(ServerLevel level, World world) {
        super(level);
        this.world = world;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return world.openMenu(this, provider, pos);
    }

    public World world() {
        return world;
    }
}
