// Stand-in for the server's raids: its tick (m_37957_) drops stopped raids and ticks the others.
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.List;

public class Raids {
    public final List<Raid> raids = new ArrayList<>();

    public void m_37957_() {
        raids.removeIf(Raid::m_37762_);
        for (Raid raid : raids) {
            raid.m_37775_();
        }
    }
}
