/*
 * Checks that a raid whose tick throws is reported on standard error and stopped, while the other
 * raid in the same Raids tick is still updated; on the next tick the stopped raid is dropped.
 */
package com.cyvirel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raids;

import org.junit.jupiter.api.Test;

class RaidTickSafetyTest {
    @Test
    void raidWhoseTickThrowsIsStoppedAndOthersStillTick() {
        Raids raids = new Raids();
        Raid broken = new Raid(new BlockPos(0, 64, 0), 1);
        Raid other = new Raid(new BlockPos(50, 64, 0), 1);
        raids.raids.addAll(List.of(broken, other));
        broken.m_37755_(broken.m_37780_());
        other.m_37755_(other.m_37780_());
        broken.getLeader(1).breakDown();
        other.getLeader(1).kill();
        // Standard error is swapped for a buffer to catch the failure message, and restored in
        // finally so later output still reaches the console.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed));
        try {
            raids.m_37957_();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("[Raidin Enhancements] Raid tick failed"));
        assertTrue(broken.m_37762_());
        // The other raid still ticked, so its killed leader was purged, leaving 2 of its 3
        // raiders.
        assertEquals(2, other.m_37778_());
        raids.m_37957_();
        // The next tick's removeIf drops the stopped raid, so only the other one remains.
        assertEquals(List.of(other), raids.raids);
    }
}
