/*
 * Drives the woven raid tick through Raids.m_37957_ to check that dead or removed raiders leave
 * their raid, that a raid kept empty long enough spawns its next wave and stops after its last
 * one, that returning raiders restart the empty count, and which spawn positions are used when
 * some offsets have none.
 */
package com.cyvirel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.entity.raid.Raids;

import org.junit.jupiter.api.Test;

class GhostRaiderCleanupTest {
    private final Raids raids = new Raids();

    /**
     * The raid must be in raids.raids, since only raids in that list are ticked; m_37755_ raises
     * the wave number first, so this call spawns wave 1 at the center.
     */
    private Raid raid(int waves) {
        Raid raid = new Raid(new BlockPos(0, 64, 0), waves);
        raids.raids.add(raid);
        raid.m_37755_(raid.m_37780_());
        return raid;
    }

    private void killAllAndTick(Raid raid, int ticks) {
        raid.raiders().forEach(Raider::kill);
        for (int i = 0; i < ticks; i++) raids.m_37957_();
    }

    @Test
    void deadAndRemovedRaidersArePurged() {
        Raid raid = raid(1);
        List<Raider> raiders = raid.raiders();
        raiders.get(0).kill();
        raiders.get(1).remove();
        raids.m_37957_();
        assertEquals(List.of(raiders.get(2)), raid.raiders());
        // Wave 1 holds two pillagers and a vindicator, so one raider left of three gives 1/3.
        assertEquals(1 / 3f, raid.bossBarProgress);
    }

    @Test
    void emptiedRaidSpawnsItsNextWaveThenStops() {
        Raid raid = raid(2);
        killAllAndTick(raid, 500);
        assertEquals(0, raid.m_37778_());
        raids.m_37957_();
        assertEquals(new BlockPos(2, 64, 0), raid.getLeader(2).pos);
        killAllAndTick(raid, 500);
        assertFalse(raid.m_37762_());
        raids.m_37957_();
        assertTrue(raid.m_37762_());
    }

    @Test
    void emptyTicksCountAgainWhenRaidersComeBack() {
        Raid raid = raid(3);
        killAllAndTick(raid, 100);
        raid.m_37755_(raid.m_37780_());
        raids.m_37957_();
        killAllAndTick(raid, 500);
        assertEquals(0, raid.m_37778_());
    }

    @Test
    void fartherSpawnPositionsAreTriedThenTheCenter() {
        Raid raid = raid(3);
        raid.noSpawnAt.add(2);
        killAllAndTick(raid, 501);
        // Offset 2 is blocked, so wave 2 takes the next offset tried, 4; with 2, 4 and 8 blocked,
        // wave 3 falls back to the center.
        assertEquals(new BlockPos(4, 64, 0), raid.getLeader(2).pos);
        raid.noSpawnAt.addAll(List.of(4, 8));
        killAllAndTick(raid, 501);
        assertEquals(raid.m_37780_(), raid.getLeader(3).pos);
    }
}
