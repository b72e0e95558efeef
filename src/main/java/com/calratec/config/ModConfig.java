/*
 * Holds the mod's enabled flag, growth multiplier and max height, and stores them as
 * pretty-printed JSON in config/SugarCane++/config.json. The constructor creates the directory and
 * starts a background thread that checks the file's modification time every second and calls
 * load() when that time is newer than the last one this object read or wrote. Both load() and
 * save() record that time, so the watcher ignores the mod's own writes. Setters clamp and save at
 * once, getters read volatile fields without locking, and every changing method is synchronized so
 * a watcher reload and a command update can't interleave.
 */
package com.calratec.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.calratec.SugarCanePlusPlus;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_DIR = Paths.get("config", "SugarCane++");
    private static final Path CONFIG_FILE = CONFIG_DIR.resolve("config.json");
    
    /**
     * Volatile so that values written on the watcher thread are visible to the unsynchronized
     * getters. The initializers are the defaults used when no file or key exists.
     */
    private volatile boolean enabled = true;
    private volatile double growthSpeedMultiplier = 3.0;  // Default: 3x faster
    private volatile int maxHeight = 3;  // Maximum sugar cane height in blocks (vanilla is 3)
    /**
     * Modification time of the last load or save. It stays 0 until either runs, so an existing
     * file counts as changed at the first watcher check.
     */
    private volatile long lastModified = 0;
    private WatchService watchService;
    private ScheduledExecutorService executor;
    
    public ModConfig() {
        ensureConfigDirectory();
        startFileWatcher();
    }
    
    private void ensureConfigDirectory() {
        try {
            if (!Files.exists(CONFIG_DIR)) {
                Files.createDirectories(CONFIG_DIR);
                SugarCanePlusPlus.LOGGER.info("Created config directory: " + CONFIG_DIR);
            }
        } catch (IOException e) {
            SugarCanePlusPlus.LOGGER.error("Failed to create config directory", e);
        }
    }
    
    public synchronized void load() {
        try {
            if (!Files.exists(CONFIG_FILE)) {
                // With no file, the current in-memory values are written out as the new file and
                // nothing is read; save also records the modification time.
                save(); // Create default config
                SugarCanePlusPlus.LOGGER.info("Created default config file");
                return;
            }
            
            String content = Files.readString(CONFIG_FILE);
            JsonObject json = GSON.fromJson(content, JsonObject.class);
            
            // A key missing from the file leaves the current value in place, so a partial file
            // overrides only the keys it lists.
            if (json.has("enabled")) {
                enabled = json.get("enabled").getAsBoolean();
            }
            if (json.has("growthSpeedMultiplier")) {
                double multiplier = json.get("growthSpeedMultiplier").getAsDouble();
                // Validate range: 0.1x to 100.0x
                growthSpeedMultiplier = Math.max(0.1, Math.min(100.0, multiplier));
                // Example: 250 in the file loads as 100.0 and logs a warning, but the clamped
                // value is not written back to the file.
                if (multiplier != growthSpeedMultiplier) {
                    SugarCanePlusPlus.LOGGER.warn("Growth speed multiplier " + multiplier + " was out of range, clamped to " + growthSpeedMultiplier);
                }
            }
            if (json.has("maxHeight")) {
                int height = json.get("maxHeight").getAsInt();
                // Validate range: 1 to 256 blocks
                maxHeight = Math.max(1, Math.min(256, height));
                // Example: a file value of 0 becomes 1, and 300 becomes 256.
                if (height != maxHeight) {
                    SugarCanePlusPlus.LOGGER.warn("Max height " + height + " was out of range, clamped to " + maxHeight);
                }
            }
            
            // Recorded after reading so that the watcher does not reload the same file again.
            lastModified = Files.getLastModifiedTime(CONFIG_FILE).toMillis();
            SugarCanePlusPlus.LOGGER.info("Loaded config: enabled=" + enabled + ", multiplier=" + growthSpeedMultiplier + "x, maxHeight=" + maxHeight);
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a value of the wrong type, is only logged.
            // Fields assigned before the failure keep their new values, and the rest keep their
            // previous ones.
            SugarCanePlusPlus.LOGGER.error("Failed to load config, using defaults", e);
        }
    }
    
    public synchronized void save() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("enabled", enabled);
            json.addProperty("growthSpeedMultiplier", growthSpeedMultiplier);
            json.addProperty("maxHeight", maxHeight);
            json.addProperty("_comment1", "Set 'enabled' to false to disable the mod without uninstalling");
            json.addProperty("_comment2", "Growth speed multiplier: 0.1 to 100.0 (Default: 3.0 = 3x speed)");
            json.addProperty("_comment3", "Max height: 1 to 256 blocks (Vanilla: 3)");
            
            // Replaces the whole file, so hand-added keys other than the ones built above do not
            // survive a save.
            Files.writeString(CONFIG_FILE, GSON.toJson(json));
            // Taking the new modification time here stops the watcher from treating this write as
            // an external change.
            lastModified = Files.getLastModifiedTime(CONFIG_FILE).toMillis();
            SugarCanePlusPlus.LOGGER.info("Saved config file");
        } catch (IOException e) {
            SugarCanePlusPlus.LOGGER.error("Failed to save config", e);
            // Rethrown so that setter callers see the failure; when load() creates a missing file,
            // its own catch absorbs this exception.
            throw new UncheckedIOException(e);
        }
    }
    
    private void startFileWatcher() {
        // A single background thread whose first check runs one second after construction.
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(() -> {
            // The catch keeps exceptions inside the task, because an exception escaping a
            // scheduleAtFixedRate task cancels all later runs.
            try {
                if (Files.exists(CONFIG_FILE)) {
                    long currentModified = Files.getLastModifiedTime(CONFIG_FILE).toMillis();
                    // Only a strictly newer time triggers a reload, so an edit stamped with the
                    // same millisecond as the last load or save goes unnoticed.
                    if (currentModified > lastModified) {
                        SugarCanePlusPlus.LOGGER.info("Config file changed externally, auto-reloading...");
                        load();
                        SugarCanePlusPlus.LOGGER.info("Config auto-reloaded! Current multiplier: " + growthSpeedMultiplier + "x");
                    }
                }
            } catch (Exception e) {
                SugarCanePlusPlus.LOGGER.error("Error checking config file", e);
            }
        }, 1, 1, TimeUnit.SECONDS); // Check every second
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        save();
    }
    
    public double getGrowthSpeedMultiplier() {
        return growthSpeedMultiplier;
    }
    
    /**
     * Clamps the same way load() does, so 0.05 is stored as 0.1 before saving.
     */
    public synchronized void setGrowthSpeedMultiplier(double multiplier) {
        // Validate range: 0.1x to 100.0x
        this.growthSpeedMultiplier = Math.max(0.1, Math.min(100.0, multiplier));
        save();
    }
    
    public int getMaxHeight() {
        return maxHeight;
    }
    
    public synchronized void setMaxHeight(int height) {
        // Validate range: 1 to 256 blocks
        this.maxHeight = Math.max(1, Math.min(256, height));
        save();
    }
    
    public void shutdown() {
        if (executor != null) {
            // Schedules no further checks but lets a check that is already running finish.
            executor.shutdown();
        }
        if (watchService != null) {
            try {
                watchService.close();
            } catch (IOException e) {
                SugarCanePlusPlus.LOGGER.error("Error closing watch service", e);
            }
        }
    }
}
