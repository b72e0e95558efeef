// Stand-in for Minecraft's BlockPos: a block's coordinates.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int distance) {
        // Always builds a new position, even for distance 0, where Minecraft returns the same
        // instance.
        return new BlockPos(x, y + distance, z);
    }

    public BlockPos below(int distance) {
        return new BlockPos(x, y - distance, z);
    }
}
