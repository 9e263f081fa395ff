/*
 * Injected at the end of each Raid tick, this code first removes stale raiders from the raid's
 * group map and then acts on a raid that has stayed empty too long. It does nothing while
 * m_37762_, m_37767_ or m_37768_ returns true. Otherwise it finds by reflection a Map field of
 * Raid whose generic type mentions Set. It gathers every Raider in those sets where m_213877_() is
 * true or m_6084_() is false, passes each to m_37740_, removes it from every set, and then calls
 * m_37776_ once. A per-raid counter of consecutive ticks where m_37778_() is 0 decides when to
 * call m_37755_ or m_37774_.
 */
package com.cyvirel.mixin;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Raid.class)
public abstract class GhostRaiderCleanupMixin {

    @Shadow public abstract void m_37740_(Raider pRaider, boolean pFlag);
    @Shadow public abstract int m_37778_();
    @Shadow public abstract void m_37774_();
    @Shadow public abstract boolean m_37762_();
    @Shadow public abstract boolean m_37767_();
    @Shadow public abstract boolean m_37768_();
    @Shadow public abstract void m_37776_();

    @Shadow private int f_37681_;
    @Shadow private int f_37686_;

    // Accessors and extra shadows for auto-spawn logic
    @Shadow public abstract void m_37755_(BlockPos pos);
    @Shadow public abstract BlockPos m_37780_();
    @Shadow protected abstract java.util.Optional<BlockPos> m_37763_(int offset);

    // Track time stuck with 0 raiders
    @Unique
    private int raidinEnhancements$stuckEmptyTicks = 0;

    /**
     * Static, so one lookup is shared by every Raid instance; it stays null if neither search
     * matches, and then the getter returns null on every call.
     */
    @Unique
    private static Field raidinEnhancements$groupToRaidersField = null;
    /**
     * Set before the search runs, so a failed search is never retried.
     */
    @Unique
    private static boolean raidinEnhancements$fieldResolved = false;

    /**
     * Returns this raid's group map, or null if no field matched or reading it threw.
     */
    @Unique
    private java.util.Map<?, ?> raidinEnhancements$getGroupToRaiders() {
        if (!raidinEnhancements$fieldResolved) {
            raidinEnhancements$fieldResolved = true;
            // Try the field's known names under the different mappings
            String[] possibleNames = {"groupToRaiders", "f_37648_", "groups", "field_19035"};
            for (String name : possibleNames) {
                try {
                    Field f = Raid.class.getDeclaredField(name);
                    f.setAccessible(true);
                    // Substring test on the generic type text, so a named field typed e.g.
                    // Map<Integer, Set<Raider>> is accepted; only NoSuchFieldException is caught
                    // for absent names.
                    if (f.getGenericType().toString().contains("Set")) {
                        raidinEnhancements$groupToRaidersField = f;
                        break;
                    }
                } catch (NoSuchFieldException ignored) {}
            }

            // Fallback: scan all declared fields for a Map whose value type is a Set
            if (raidinEnhancements$groupToRaidersField == null) {
                for (Field field : Raid.class.getDeclaredFields()) {
                    // Only Map-typed fields are considered, and the first match in
                    // getDeclaredFields order wins.
                    if (java.util.Map.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        String genericTypeStr = field.getGenericType().toString();
                        if (genericTypeStr.contains("Set") || genericTypeStr.contains("java.util.Set")) {
                            raidinEnhancements$groupToRaidersField = field;
                            break;
                        }
                    }
                }
            }
        }

        if (raidinEnhancements$groupToRaidersField != null) {
            try {
                // At runtime this is the Raid instance the code is merged into.
                return (java.util.Map<?, ?>) raidinEnhancements$groupToRaidersField.get(this);
            } catch (Exception ignored) {}
        }
        return null;
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void raidinEnhancements$purgeGhostsAndFixSoftlock(CallbackInfo ci) {
        // The early return also zeroes the counter, so a raid leaving this state starts counting
        // afresh.
        if (this.m_37762_() || this.m_37767_() || this.m_37768_()) {
            raidinEnhancements$stuckEmptyTicks = 0; // Reset if raid is already ended/stopping
            return;
        }

        // 1. Purge removed / dead ghost raiders from the internal group map
        boolean requiresBossBarUpdate = false;
        java.util.Map<?, ?> groupToRaiders = raidinEnhancements$getGroupToRaiders();
        if (groupToRaiders != null && !groupToRaiders.isEmpty()) {
            // Raiders are collected first and removed afterwards so the sets are not changed while
            // they are being iterated.
            java.util.List<Raider> raidersToPurge = new java.util.ArrayList<>();
            for (Object mapValue : groupToRaiders.values()) {
                // Map values that are not Sets, and items that are not Raiders, are skipped.
                if (mapValue instanceof Set<?> raiderSet) {
                    for (Object item : raiderSet) {
                        if (item instanceof Raider raider) {
                            if (raider.m_213877_() || !raider.m_6084_()) {
                                raidersToPurge.add(raider);
                            }
                        }
                    }
                }
            }

            for (Raider raider : raidersToPurge) {
                try {
                    // Any Throwable here is swallowed so the direct removal below still runs.
                    this.m_37740_(raider, false);
                } catch (Throwable t) {}
                // The raider is removed from every set value, not only the set it was found in.
                for (Object mapValue : groupToRaiders.values()) {
                    if (mapValue instanceof Set<?> raiderSet) {
                        try {
                            raiderSet.remove(raider);
                        } catch (Throwable rt) {}
                    }
                }
                // Set once per purged raider, but m_37776_ below runs only once per tick.
                requiresBossBarUpdate = true;
            }
        }

        if (requiresBossBarUpdate) {
            try {
                this.m_37776_();
            } catch (Throwable t) {}
        }

        // 2. Empty wave / loop safeguard
        // If there are 0 raiders remaining, after the raid's own cooldown and a 10 second grace
        // period spawn the next wave or stop the raid.
        if (this.m_37778_() == 0) {
            // Grows only on consecutive zero ticks, since any nonzero tick resets it; the strict
            // check means the 501st such tick acts and the 500th does not.
            raidinEnhancements$stuckEmptyTicks++;

            // 300 ticks of the raid's cooldown, then 200 ticks = 10 seconds grace period
            if (raidinEnhancements$stuckEmptyTicks > 300 + 200) {
                // If there are more waves to come, attempt to spawn the next wave immediately!
                if (this.f_37681_ < this.f_37686_) {
                    // m_37763_ is probed with offsets 2, 4 and 8 in that order, stopping at the
                    // first present result; an exception skips the remaining probes.
                    BlockPos spawnPos = null;
                    try {
                        spawnPos = this.m_37763_(2).orElse(null);
                        if (spawnPos == null) {
                            spawnPos = this.m_37763_(4).orElse(null);
                        }
                        if (spawnPos == null) {
                            spawnPos = this.m_37763_(8).orElse(null);
                        }
                    } catch (Exception ignored) {}

                    // When every probe is empty or one threw, m_37780_ is used instead.
                    if (spawnPos == null) {
                        spawnPos = this.m_37780_();
                    }

                    if (spawnPos != null) {
                        try {
                            this.m_37755_(spawnPos);
                        } catch (Throwable t) {
                            // If spawn fails, fall back to stopping the raid
                            this.m_37774_();
                        }
                    } else {
                        this.m_37774_();
                    }
                } else {
                    // It was the last or only wave, stop safely.
                    this.m_37774_();
                }
                // Reset after acting, so a raid that stays empty triggers again only after another
                // 501 zero ticks.
                raidinEnhancements$stuckEmptyTicks = 0;
            }
        } else {
            raidinEnhancements$stuckEmptyTicks = 0;
        }
    }
}
