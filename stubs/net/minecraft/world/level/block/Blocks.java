// Stand-in for Minecraft's Blocks: the blocks that the mod and the stand-in server use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block();
    public static final Block SUGAR_CANE = new SugarCaneBlock();
}
