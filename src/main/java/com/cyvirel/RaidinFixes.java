/*
 * Registers the Forge mod class under the mod id "cyvirel"; its constructor does nothing.
 */
package com.cyvirel;

import net.minecraftforge.fml.common.Mod;

@Mod(RaidinFixes.MODID)
public class RaidinFixes {
    public static final String MODID = "cyvirel";

    public RaidinFixes() {
    }
}
