/*
 * Constructs the mod, then gathers the mixin names from the MixinMerged marks on the declared
 * methods of Raid and Raids, and expects exactly the three raid mixins to have been woven in.
 */
package com.cyvirel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raids;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class RaidinFixesTest {
    @Test
    void modConstructsAndEachMixinIsWoven() {
        new RaidinFixes();
        Set<String> merged = new HashSet<>();
        for (Class<?> target : new Class<?>[] {Raid.class, Raids.class}) {
            for (Method method : target.getDeclaredMethods()) {
                MixinMerged mark = method.getAnnotation(MixinMerged.class);
                // A mixin that merged several methods is counted once, since the names go into a
                // set.
                if (mark != null) merged.add(mark.mixin());
            }
        }
        assertEquals(Set.of("com.cyvirel.mixin.GhostRaiderCleanupMixin", "com.cyvirel.mixin.RaidArrayMixin",
            "com.cyvirel.mixin.RaidTickSafetyMixin"), merged);
    }
}
