// Stand-in for the game's raid: its waves of raiders, boss bar and tick, under the names the mod uses.
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class Raid {
    public enum RaiderType {
        PILLAGER(0, 2, 1),
        VINDICATOR(0, 1, 1);

        private final int[] spawnsPerWave;

        RaiderType(int... spawnsPerWave) {
            this.spawnsPerWave = spawnsPerWave;
        }
    }

    private final Map<Integer, Set<Raider>> groupToRaiders = new HashMap<>();
    private int f_37681_;
    private int f_37686_;
    private final BlockPos center;
    private final Raider[] leaders;
    private final int[] groupRaidNums;
    private boolean stopped;
    public float bossBarProgress;
    // Offsets from the center where the world has no spawn position
    public final Set<Integer> noSpawnAt = new HashSet<>();

    public Raid(BlockPos center, int waves) {
        this.center = center;
        this.f_37686_ = waves;
        this.leaders = new Raider[waves + 1];
        this.groupRaidNums = new int[waves + 1];
    }

    public List<Raider> raiders() {
        List<Raider> raiders = new ArrayList<>();
        groupToRaiders.values().forEach(raiders::addAll);
        return raiders;
    }

    public void m_37740_(Raider raider, boolean wanderedOff) {
        groupToRaiders.values().forEach(group -> group.remove(raider));
    }

    public int m_37778_() {
        return raiders().size();
    }

    public void m_37774_() {
        stopped = true;
        System.out.println("Raid at " + center + " stops");
    }

    public boolean m_37762_() {
        return stopped;
    }

    public boolean m_37767_() {
        return false;
    }

    public boolean m_37768_() {
        return false;
    }

    public void m_37776_() {
        // This counts raiders, whereas the game divides the living raiders' health by the total
        // health.
        bossBarProgress = (float) m_37778_() / Math.max(1, groupRaidNums[f_37681_]);
    }

    public BlockPos m_37780_() {
        return center;
    }

    protected Optional<BlockPos> m_37763_(int offset) {
        if (noSpawnAt.contains(offset)) return Optional.empty();
        return Optional.of(new BlockPos(center.x() + offset, center.y(), center.z()));
    }

    public void m_37755_(BlockPos pos) {
        int wave = ++f_37681_;
        Set<Raider> group = groupToRaiders.computeIfAbsent(wave, w -> new HashSet<>());
        for (RaiderType type : RaiderType.values()) {
            for (int i = getDefaultNumSpawns(type, wave, false); i > 0; i--) {
                Raider raider = new Raider(pos);
                if (leaders[wave] == null) leaders[wave] = raider;
                group.add(raider);
            }
        }
        groupRaidNums[wave] = group.size();
        m_37776_();
        System.out.println("Raid at " + center + ": wave " + wave + " of " + f_37686_ + " spawns " + group.size() + " raiders at " + pos);
    }

    public void m_37775_() {
        for (Raider raider : raiders()) {
            raider.tick();
        }
    }

    public int getDefaultNumSpawns(RaiderType type, int wave, boolean extra) {
        // The extra flag is ignored here, while the game reads the table at the raid's group count
        // when that flag is set.
        return type.spawnsPerWave[wave];
    }

    public Raider getLeader(int wave) {
        // An array here, so a wave past the raid's waves throws, where the game's map gives null.
        return leaders[wave];
    }

    public int getGroupRaidNum(int wave) {
        return groupRaidNums[wave];
    }
}
