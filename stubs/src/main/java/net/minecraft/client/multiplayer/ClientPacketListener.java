// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

// The client's connection; the host keeps the online players in step.
public class ClientPacketListener {
    public final List<PlayerInfo> onlinePlayers = new ArrayList<>();

    public List<PlayerInfo> m_105142_() { // getOnlinePlayers
        return onlinePlayers;
    }
}
