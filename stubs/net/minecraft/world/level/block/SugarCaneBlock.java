// Stand-in for Minecraft's SugarCaneBlock: its age property and the vanilla growth on a random tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SugarCaneBlock extends Block {
    public static final IntegerProperty AGE = new IntegerProperty("age", 0, 15);

    /** Only a top block with air above grows; a stalk stops at 3 blocks. Age 15 adds a block and starts over at 0. */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!level.isEmptyBlock(pos.above())) {
            return;
        }
        int stalk = 1;
        while (level.getBlockState(pos.below(stalk)).is(this)) {
            stalk++;
        }
        if (stalk < 3) {
            int age = state.getValue(AGE);
            if (age == 15) {
                level.setBlockAndUpdate(pos.above(), defaultBlockState());
            }
            level.setBlock(pos, state.setValue(AGE, (age + 1) % 16), 4);
        }
    }
}
