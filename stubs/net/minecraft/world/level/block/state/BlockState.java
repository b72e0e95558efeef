// Stand-in for Minecraft's BlockState: a block with its property values; unset values are the property's minimum.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import java.util.HashMap;
import java.util.Map;

public record BlockState(Block block, Map<IntegerProperty, Integer> values) {
    public boolean is(Block other) {
        return block == other;
    }

    public Integer getValue(IntegerProperty property) {
        return values.getOrDefault(property, property.min());
    }

    public BlockState setValue(IntegerProperty property, int value) {
        Map<IntegerProperty, Integer> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }
}
