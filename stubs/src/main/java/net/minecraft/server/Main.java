// Stand-in for the game's server: constructs the mod as FML would, then plays two short raids.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.entity.raid.Raids;
import net.minecraftforge.fml.common.Mod;

public class Main {
    public static void main(String[] args) throws Exception {
        // The game's server main starts a dedicated server; this one instead constructs the mod by
        // reflection, then ticks two raids until both are stopped and dropped.
        Class<?> mod = Class.forName("com.cyvirel.RaidinFixes");
        mod.getConstructor().newInstance();
        System.out.println("Constructed mod " + mod.getAnnotation(Mod.class).value());

        Raids raids = new Raids();
        Raid outpost = new Raid(new BlockPos(100, 64, 100), 1);
        Raid village = new Raid(new BlockPos(0, 64, 0), 3);
        raids.raids.addAll(List.of(outpost, village));
        outpost.m_37755_(outpost.m_37780_());
        village.m_37755_(village.m_37780_());
        outpost.getLeader(1).breakDown();
        village.raiders().get(0).kill();
        village.raiders().get(1).remove();
        System.out.println("A raider of the outpost raid breaks; in the village raid one dies and one is removed");

        int tick = 0;
        while (!raids.raids.isEmpty()) {
            int before = village.m_37778_();
            raids.m_37957_();
            int left = village.m_37778_();
            if (++tick > 1 && left == before && left > 0) {
                village.raiders().forEach(Raider::kill);
                System.out.println("Tick " + tick + ": the players kill the village raiders");
            } else if (left < before) {
                System.out.println("Tick " + tick + ": " + (before - left) + " dead or removed raiders dropped, " + left + " left");
            }
        }
        System.out.println("Tick " + tick + ": both raids are over");
    }
}
