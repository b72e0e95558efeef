/*
 * Mod entry point: it builds the shared ModConfig, loads it from disk, registers the /sugarcane
 * command tree each time commands are registered, and stops the config's polling thread when the
 * server stops. Other classes reach the config only through the static getter.
 */
package com.calratec;

import com.calratec.command.SugarCaneCommand;
import com.calratec.config.ModConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SugarCanePlusPlus implements ModInitializer {
    public static final String MOD_ID = "sugarcane-plusplus";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    /**
     * Assigned once in onInitialize, so getConfig returns null until then and the command handlers
     * rely on initialization having run first.
     */
    private static ModConfig config;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing SugarCane++");
        
        // Initialize configuration
        config = new ModConfig();
        config.load();
        
        // Register commands using Fabric's v2 API
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) ->
            SugarCaneCommand.register(dispatcher)
        );
        // Stops the config's file watcher, whose thread would otherwise keep the stopped server's process alive
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> config.shutdown());
        
        LOGGER.info("SugarCane++ initialized with growth speed multiplier: " + config.getGrowthSpeedMultiplier());
    }
    
    public static ModConfig getConfig() {
        return config;
    }
}
