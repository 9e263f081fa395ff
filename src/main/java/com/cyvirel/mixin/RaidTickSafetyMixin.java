/*
 * Wraps the call from Raids to Raid.m_37775_ inside m_37957_ or tick. Any Throwable is printed to
 * standard error with its stack trace, then m_37774_ is called on that raid and the error is not
 * rethrown. With require = 0, loading continues when neither target matches.
 */
package com.cyvirel.mixin;

import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = Raids.class, priority = 10000)
public abstract class RaidTickSafetyMixin {

    @Redirect(
        method = {"m_37957_", "tick"},
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/raid/Raid;m_37775_()V"
        ),
        require = 0
    )
    private void safeTickRaidSRG(Raid raid) {
        try {
            raid.m_37775_();
        } catch (Throwable t) {
            System.err.println("[Raidin Enhancements] Raid tick failed. Stopping raid to prevent infinite loop:");
            t.printStackTrace();
            // If a crash occurs during tick, stop the raid
            raid.m_37774_();
        }
    }
}
