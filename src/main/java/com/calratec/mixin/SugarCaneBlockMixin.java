package com.calratec.mixin;

import com.calratec.SugarCanePlusPlus;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SugarCaneBlock.class)
public abstract class SugarCaneBlockMixin {
    private static final int VANILLA_AGE_UPDATE_FLAGS = 260;

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void acceleratedRandomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        if (!SugarCanePlusPlus.getConfig().isEnabled()) return;

        double multiplier = SugarCanePlusPlus.getConfig().getGrowthSpeedMultiplier();
        if (multiplier <= 1.0) return; // leave growth to vanilla

        // Cancelled only after the early returns, so vanilla still runs when disabled or at 1.0 or
        // below.
        ci.cancel(); // full control over the behavior below

        // Convert decimal multipliers to a number of growth tries and probability of an extra try.
        int growthAttempts = (int) multiplier;
        // Example: a multiplier of 2.5 gives 2 attempts plus a 50% chance of a third.
        double fractionalPart = multiplier % 1.0;
        if (fractionalPart > 0.0 && random.nextDouble() < fractionalPart) {
            growthAttempts++;
        }

        int maxHeight = SugarCanePlusPlus.getConfig().getMaxHeight();

        for (int attempt = 0; attempt < growthAttempts; attempt++) {
            // After a new top block is placed, the space above is no longer empty, so later
            // attempts fail; at most one block is added per random tick.
            if (!applyGrowthStep(level, pos, maxHeight)) {
                return;
            }
        }
    }

    /** Performs at most one age tick of the stalk at {@code pos}. Returns {@code true} only if it grew this call. */
    private static boolean applyGrowthStep(ServerLevel level, BlockPos pos, int maxHeight) {
        // Must leave at least one open block above the top of this stalk, and we must not exceed the configured height cap.
        if (!level.isEmptyBlock(pos.above())) {
            return false;
        }

        // Count the sugar cane blocks below to get the stalk height.
        int heightFromBase = 1;
        // Starts at 1 to count the block at pos and stops at the first non-cane block below.
        while (level.getBlockState(pos.below(heightFromBase)).is(Blocks.SUGAR_CANE)) {
            heightFromBase++;
        }
        // With a cap of 3, a stalk already three tall stops aging.
        if (heightFromBase >= maxHeight) {
            return false;
        }

        BlockState currentState = level.getBlockState(pos);
        if (!currentState.is(Blocks.SUGAR_CANE)) {
            return false; // the block at pos is no longer sugar cane
        }

        int age = currentState.getValue(SugarCaneBlock.AGE);
        if (age == 15) {
            // Grow a new cane block on top and reset this block's age.
            level.setBlockAndUpdate(pos.above(), Blocks.SUGAR_CANE.defaultBlockState());
            level.setBlock(pos, currentState.setValue(SugarCaneBlock.AGE, 0), VANILLA_AGE_UPDATE_FLAGS);
        } else {
            level.setBlock(pos, currentState.setValue(SugarCaneBlock.AGE, age + 1), VANILLA_AGE_UPDATE_FLAGS);
        }
        return true;
    }
}
