// Stand-in for Minecraft's CommandBuildContext: the registries that command arguments may look up; none are needed here.
package net.minecraft.commands;

public interface CommandBuildContext {
}
