/*
 * Guards three Raid methods with HEAD injections at priority 10000; require = 0 lets loading
 * continue when a target method is absent. For getDefaultNumSpawns with a non-negative wave and a
 * non-null type, the value is read from the first non-empty int[] field of the type at a clamped
 * index, and the original method is skipped. A negative wave or null type returns 0. If no such
 * array exists or reflection throws, the original method runs. getLeader and getGroupRaidNum
 * return null and 0 for wave indices outside 0 to 279, and otherwise run unchanged.
 */
package com.cyvirel.mixin;

import java.lang.reflect.Field;

import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Raid.class, priority = 10000)
public abstract class RaidArrayMixin {

    @Shadow private int f_37686_;

    @Inject(method = "getDefaultNumSpawns", at = @At("HEAD"), cancellable = true, require = 0)
    private void safeGetDefaultNumSpawns(Raid.RaiderType raiderType, int wave, boolean isExtra, CallbackInfoReturnable<Integer> cir) {
        if (wave >= 0 && raiderType != null) {
            try {
                // Read the raider type's per-wave spawn count array directly, clamping the wave index
                for (Field field : raiderType.getClass().getDeclaredFields()) {
                    // The first int[] field in getDeclaredFields order is taken as the spawn-count
                    // table; other field types are ignored.
                    if (field.getType() == int[].class) {
                        field.setAccessible(true);
                        int[] arr = (int[]) field.get(raiderType);
                        if (arr != null && arr.length > 0) {
                            // Clamps the wave, or the group count for the bonus group, to the last
                            // entry, e.g. wave 9 with a 5-entry array reads index 4.
                            int safeIndex = Math.min(isExtra ? this.f_37686_ : wave, arr.length - 1);
                            // Returning here skips the original method; a throw from reflection
                            // lands in the empty catch and lets the original run.
                            cir.setReturnValue(arr[safeIndex]);
                            return;
                        }
                    }
                }
            } catch (Throwable t) {
            }
        } else {
            cir.setReturnValue(0);
        }
    }

    /**
     * Boundary example: wave 279 passes through to the original method, while 280 or -1 are
     * answered here.
     */
    @Unique
    private boolean raidFixes$isWaveHighlyOutOfBounds(int wave) {
        // Only guard wave indices that are negative or absurdly large
        return wave < 0 || wave >= 280;
    }

    @Inject(method = "getLeader", at = @At("HEAD"), cancellable = true, require = 0)
    private void safeGetLeader(int wave, CallbackInfoReturnable<Raider> cir) {
        if (raidFixes$isWaveHighlyOutOfBounds(wave)) {
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "getGroupRaidNum", at = @At("HEAD"), cancellable = true, require = 0)
    private void safeGetGroupRaidNum(int wave, CallbackInfoReturnable<Integer> cir) {
        if (raidFixes$isWaveHighlyOutOfBounds(wave)) {
            cir.setReturnValue(0);
        }
    }
}
