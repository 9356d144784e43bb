// Stand-in for the host (Minecraft): the client's copy of the level. Not the product; see README.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, 0L);
    }
}
