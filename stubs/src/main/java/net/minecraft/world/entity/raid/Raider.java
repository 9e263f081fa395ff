// Stand-in for the game's raider entity: alive or dead, in the world or removed, and its update.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;

public class Raider {
    public final BlockPos pos;
    private boolean dead;
    private boolean removed;
    private boolean broken;

    public Raider(BlockPos pos) {
        this.pos = pos;
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6084_() {
        return !dead && !removed;
    }

    public void kill() {
        dead = true;
    }

    public void remove() {
        removed = true;
    }

    /**
     * Only in this stub: makes tick() throw.
     */
    public void breakDown() {
        broken = true;
    }

    public void tick() {
        if (broken) throw new IllegalStateException("broken raider entity");
    }
}
