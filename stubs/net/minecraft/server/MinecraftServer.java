// Stand-in for Minecraft's dedicated server: starts the mods, plants a sugar cane and reads console lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SugarCaneBlock;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MinecraftServer {
    private static final BlockPos CANE = new BlockPos(0, 64, 0);
    private final ServerLevel level = new ServerLevel();
    private final RandomSource random = RandomSource.create();

    public static void main(String[] entrypoints) throws Exception {
        new MinecraftServer().run(entrypoints);
    }

    private void run(String[] entrypoints) throws Exception {
        // Entrypoint classes come from the program arguments here, unlike Fabric Loader, which
        // reads them from each mod's fabric.mod.json.
        for (String entrypoint : entrypoints) {
            ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
        }
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.DEDICATED);
        level.setBlockAndUpdate(CANE, Blocks.SUGAR_CANE.defaultBlockState());
        System.out.println("Done! Console lines: COMMAND, player NAME COMMAND, suggest TEXT, tick N, stop");

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
            CommandSourceStack source = new CommandSourceStack("Server", 4);
            if (line.startsWith("player ")) {
                String[] words = line.split(" ", 3);
                source = new CommandSourceStack(words[1], 0);
                line = words.length > 2 ? words[2] : "";
            }
            try {
                if (line.startsWith("suggest ")) {
                    System.out.println(dispatcher.getCompletionSuggestions(line.substring(8).replaceFirst("^/", ""), source).getList());
                } else if (line.startsWith("tick ")) {
                    tick(Integer.parseInt(line.substring(5).trim()));
                } else if (dispatcher.execute(line.replaceFirst("^/", ""), source) == 0) {
                    System.out.println("(command returned 0)");
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        System.out.println("Server stopped");
    }

    /** Each round gives every cane block that stood at its start one random tick through its block. */
    private void tick(int rounds) {
        for (int round = 0; round < rounds; round++) {
            // Each cane block gets one random tick per round here, unlike Minecraft, which
            // random-ticks a few randomly chosen blocks of each chunk section every game tick.
            for (int i = stalkHeight() - 1; i >= 0; i--) {
                ((SugarCaneBlock) Blocks.SUGAR_CANE).randomTick(level.getBlockState(CANE.above(i)), level, CANE.above(i), random);
            }
        }
        System.out.println("Sugar cane: height " + stalkHeight() + ", top age " + level.getBlockState(CANE.above(stalkHeight() - 1)).getValue(SugarCaneBlock.AGE));
    }

    private int stalkHeight() {
        int height = 0;
        while (level.getBlockState(CANE.above(height)).is(Blocks.SUGAR_CANE)) {
            height++;
        }
        return height;
    }
}
