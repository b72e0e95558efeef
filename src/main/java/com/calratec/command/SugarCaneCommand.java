/*
 * Builds the /sugarcane Brigadier command tree and its handlers, which read and change the shared
 * ModConfig from SugarCanePlusPlus.getConfig(). Read-only subcommands are open to every source,
 * while each changing subcommand sits behind a requires check. A changing subcommand calls a
 * config setter, which clamps the value and writes the file, and then calls load() so the values
 * are read back from what was just saved. Argument types bound numeric input at parse time, so
 * out-of-range numbers are rejected before any handler runs.
 */
package com.calratec.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.calratec.SugarCanePlusPlus;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public class SugarCaneCommand {

    /**
     * Every gated subcommand shares this one gamemaster-level check, and a source that fails it
     * does not see the gated branch at all.
     */
    private static boolean hasPermission(CommandSourceStack source, String permission) {
        // Check if player has permission (OP level 2 by default)
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(source);
    }

    /**
     * Only a tab-completion hint: any other single word still reaches preset() and is rejected
     * there.
     */
    private static final SuggestionProvider<CommandSourceStack> PRESET_SUGGESTIONS = (context, builder) ->
        SharedSuggestionProvider.suggest(new String[]{"slow", "normal", "fast", "ultra"}, builder);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // One literal root whose children are the subcommands, and the trailing executes on the
        // root makes a bare /sugarcane show the help text.
        dispatcher.register(
            Commands.literal("sugarcane")
                // Help command (public)
                .then(Commands.literal("help")
                    .executes(SugarCaneCommand::help))
                
                // Info command (public)
                .then(Commands.literal("info")
                    .executes(SugarCaneCommand::info))
                
                // Get multiplier command (public)
                .then(Commands.literal("getspeed")
                    .executes(SugarCaneCommand::getSpeed))
                
                // Set multiplier command (OP only)
                .then(Commands.literal("setspeed")
                    .requires(source -> hasPermission(source, "sugarcane.command.setspeed"))
                    .then(Commands.argument("multiplier", DoubleArgumentType.doubleArg(0.1, 100.0))
                        .executes(SugarCaneCommand::setSpeed)))
                
                // Set max height command (OP only)
                .then(Commands.literal("setmaxheight")
                    .requires(source -> hasPermission(source, "sugarcane.command.setmaxheight"))
                    .then(Commands.argument("height", IntegerArgumentType.integer(1, 256))
                        .executes(SugarCaneCommand::setMaxHeight)))
                
                // Preset speeds (OP only)
                .then(Commands.literal("preset")
                    .requires(source -> hasPermission(source, "sugarcane.command.preset"))
                    .then(Commands.argument("name", StringArgumentType.word())
                        .suggests(PRESET_SUGGESTIONS)
                        .executes(SugarCaneCommand::preset)))
                
                // Toggle mod (OP only)
                .then(Commands.literal("toggle")
                    .requires(source -> hasPermission(source, "sugarcane.command.toggle"))
                    .executes(SugarCaneCommand::toggle))
                
                // Reset to defaults (OP only)
                .then(Commands.literal("reset")
                    .requires(source -> hasPermission(source, "sugarcane.command.reset"))
                    .executes(SugarCaneCommand::reset))
                
                // Reload config (OP only)
                .then(Commands.literal("reload")
                    .requires(source -> hasPermission(source, "sugarcane.command.reload"))
                    .executes(SugarCaneCommand::reload))
                
                // Default: show help
                .executes(SugarCaneCommand::help)
        );
    }

    /**
     * Sends the help text to the caller only (false), because nothing changed that others need to
     * hear about.
     */
    private static int help(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> Component.literal(
            "§6§l=== SugarCane++ Commands ===\n" +
            "§e/sugarcane help §7- Show this help\n" +
            "§e/sugarcane info §7- Show current settings\n" +
            "§e/sugarcane getspeed §7- View growth speed\n" +
            "§a/sugarcane setspeed <multiplier> §7- Set speed (0.1-100.0)\n" +
            "§a/sugarcane setmaxheight <height> §7- Set max height (1-256)\n" +
            "§a/sugarcane preset <name> §7- Use preset (slow/normal/fast/ultra)\n" +
            "§a/sugarcane toggle §7- Enable/disable mod\n" +
            "§a/sugarcane reset §7- Reset to defaults\n" +
            "§a/sugarcane reload §7- Reload config file\n" +
            "§7(§a§7 = requires OP permission)\n"
        ), false);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> context) {
        // The values are copied into locals before the message supplier is built, because the
        // lambda can capture only effectively final locals.
        boolean enabled = SugarCanePlusPlus.getConfig().isEnabled();
        double multiplier = SugarCanePlusPlus.getConfig().getGrowthSpeedMultiplier();
        int maxHeight = SugarCanePlusPlus.getConfig().getMaxHeight();
        
        // %.1f rounds the multiplier to one decimal, so 2.75 shows here as 2.8x while getspeed
        // prints the full 2.75x.
        context.getSource().sendSuccess(() -> Component.literal(
            String.format(
                "§6§l=== SugarCane++ Info ===\n" +
                "§7Status: %s\n" +
                "§7Growth Speed: §e%.1fx\n" +
                "§7Max Height: §e%d blocks\n" +
                "§7Config: §econfig/SugarCane++/config.json\n",
                enabled ? "§aEnabled" : "§cDisabled",
                multiplier,
                maxHeight
            )
        ), false);
        return 1;
    }

    private static int setSpeed(CommandContext<CommandSourceStack> context) {
        // Brigadier has already limited this to 0.1–100.0, so the setter's own clamp leaves the
        // value unchanged.
        double multiplier = DoubleArgumentType.getDouble(context, "multiplier");
        
        SugarCanePlusPlus.getConfig().setGrowthSpeedMultiplier(multiplier);
        // Reads back the file the setter just wrote, so the in-memory values and the stored
        // modification time match disk before the watcher's next check.
        SugarCanePlusPlus.getConfig().load();
        
        // Passing true also relays this feedback to other operators and the server log, unlike the
        // read-only commands, which pass false.
        context.getSource().sendSuccess(() -> 
            Component.literal("§a[SugarCane++] Growth speed set to: §e" + multiplier + "x"), true);
        
        // getTextName gives the player's name, or the source's name for non-players, so changes
        // can be traced in the log.
        SugarCanePlusPlus.LOGGER.info("Growth speed changed to " + multiplier + "x by " + context.getSource().getTextName());
        return 1;
    }

    private static int setMaxHeight(CommandContext<CommandSourceStack> context) {
        // Bounded to 1–256 at parse time, the same range the config's clamp uses.
        int height = IntegerArgumentType.getInteger(context, "height");
        
        SugarCanePlusPlus.getConfig().setMaxHeight(height);
        SugarCanePlusPlus.getConfig().load();
        
        context.getSource().sendSuccess(() -> 
            Component.literal("§a[SugarCane++] Max height set to: §e" + height + " blocks"), true);
        
        SugarCanePlusPlus.LOGGER.info("Max height changed to " + height + " by " + context.getSource().getTextName());
        return 1;
    }

    private static int preset(CommandContext<CommandSourceStack> context) {
        // Lower-cased so that input such as FAST still matches the fast case.
        String presetName = StringArgumentType.getString(context, "name").toLowerCase();
        double multiplier;
        
        switch (presetName) {
            // All four values lie inside the 0.1–100.0 clamp range, and normal equals the 3.0
            // default that reset restores.
            case "slow" -> multiplier = 1.5;
            case "normal" -> multiplier = 3.0;
            case "fast" -> multiplier = 5.0;
            case "ultra" -> multiplier = 10.0;
            default -> {
                // An unknown name changes nothing, and returning 0 reports that the command had no
                // successful result.
                context.getSource().sendFailure(Component.literal("§cUnknown preset! Use: slow, normal, fast, or ultra"));
                return 0;
            }
        }
        
        SugarCanePlusPlus.getConfig().setGrowthSpeedMultiplier(multiplier);
        SugarCanePlusPlus.getConfig().load();
        
        context.getSource().sendSuccess(() -> 
            Component.literal("§a[SugarCane++] Preset '§e" + presetName + "§a' applied (§e" + multiplier + "x§a)"), true);
        
        SugarCanePlusPlus.LOGGER.info("Preset '" + presetName + "' applied by " + context.getSource().getTextName());
        return 1;
    }

    private static int toggle(CommandContext<CommandSourceStack> context) {
        // Inverts the stored flag, so two toggles in a row bring back the original state;
        // setEnabled writes the file at once.
        boolean currentState = SugarCanePlusPlus.getConfig().isEnabled();
        boolean newState = !currentState;
        
        SugarCanePlusPlus.getConfig().setEnabled(newState);
        SugarCanePlusPlus.getConfig().load();
        
        context.getSource().sendSuccess(() -> 
            Component.literal("§a[SugarCane++] Mod is now: " + (newState ? "§aEnabled" : "§cDisabled")), true);
        
        SugarCanePlusPlus.LOGGER.info("Mod toggled to " + (newState ? "enabled" : "disabled") + " by " + context.getSource().getTextName());
        return 1;
    }

    private static int reset(CommandContext<CommandSourceStack> context) {
        // Restores the same values the ModConfig fields start with. Each setter saves on its own,
        // so the file is written three times, and an exception from one save skips the remaining
        // steps with the earlier values already on disk.
        SugarCanePlusPlus.getConfig().setEnabled(true);
        SugarCanePlusPlus.getConfig().setGrowthSpeedMultiplier(3.0);
        SugarCanePlusPlus.getConfig().setMaxHeight(3);
        SugarCanePlusPlus.getConfig().load();
        
        context.getSource().sendSuccess(() -> 
            Component.literal("§a[SugarCane++] Reset to defaults: §eEnabled, 3.0x speed, 3 blocks height"), true);
        
        SugarCanePlusPlus.LOGGER.info("Config reset to defaults by " + context.getSource().getTextName());
        return 1;
    }

    private static int getSpeed(CommandContext<CommandSourceStack> context) {
        // Prints the raw double, such as 3.0x or 2.75x, without the one-decimal rounding that info
        // applies.
        double multiplier = SugarCanePlusPlus.getConfig().getGrowthSpeedMultiplier();
        
        context.getSource().sendSuccess(() -> 
            Component.literal("§aCurrent sugar cane growth speed: §e" + multiplier + "x"), false);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        // Immediate reload (no need to edit file externally)
        SugarCanePlusPlus.getConfig().load();
        
        // The supplier reads the config again when it builds the message, so it shows the values
        // just loaded. If the file was missing, load() has recreated it from the current in-memory
        // values.
        context.getSource().sendSuccess(() -> 
            Component.literal("§a[SugarCane++] Config reloaded! Multiplier: §e" + 
                SugarCanePlusPlus.getConfig().getGrowthSpeedMultiplier() + 
                "x§a, Max Height: §e" + 
                SugarCanePlusPlus.getConfig().getMaxHeight()), 
            true);
        
        SugarCanePlusPlus.LOGGER.info("Config manually reloaded by " + context.getSource().getTextName());
        return 1;
    }
}
