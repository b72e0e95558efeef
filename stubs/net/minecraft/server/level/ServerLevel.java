// Stand-in for Minecraft's ServerLevel: block states by position; a position with none holds air.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

public class ServerLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).is(Blocks.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored here, unlike Minecraft, where they drive neighbour and client updates.
        blocks.put(pos, state);
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        setBlock(pos, state, 3);
    }
}
