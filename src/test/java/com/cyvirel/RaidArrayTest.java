/*
 * Checks that the spawn-count and per-wave lookups of a one-wave raid give 0 or null for a null
 * type and for waves out of range, such as -1 and 280, instead of throwing, while pinning that
 * index 279 still throws.
 */
package com.cyvirel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raid.RaiderType;

import org.junit.jupiter.api.Test;

class RaidArrayTest {
    private final Raid raid = new Raid(new BlockPos(0, 64, 0), 1);

    @Test
    void spawnCountsStayInBounds() {
        assertEquals(1, raid.getDefaultNumSpawns(RaiderType.PILLAGER, 9, false));
        assertEquals(2, raid.getDefaultNumSpawns(RaiderType.PILLAGER, 9, true));
        assertEquals(1, raid.getDefaultNumSpawns(RaiderType.VINDICATOR, 0, true));
        assertEquals(0, raid.getDefaultNumSpawns(RaiderType.PILLAGER, -1, false));
        assertEquals(0, raid.getDefaultNumSpawns(null, 1, false));
    }

    @Test
    void waveLookupsStayInBounds() {
        raid.m_37755_(raid.m_37780_());
        for (int wave : new int[] {-1, 280}) {
            assertNull(raid.getLeader(wave));
            assertEquals(0, raid.getGroupRaidNum(wave));
        }
        assertNotNull(raid.getLeader(1));
        // Wave 1 spawned two pillagers and one vindicator, so its recorded group size is 3.
        assertEquals(3, raid.getGroupRaidNum(1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> raid.getGroupRaidNum(279));
    }
}
