package com.calratec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tries the mod's commands and growth on the stand-in server started as the README starts it, in a child JVM. */
class SugarCanePlusPlusTest {
    private static final String CONFIG = "config/SugarCane++/config.json";
    private static final String INFO = "§7Growth Speed: §e%sx\n§7Max Height: §e3 blocks\n§7Config: §e" + CONFIG + "\n";
    @TempDir
    Path dir;
    private Process server;
    private PrintWriter console;

    private String read(String file) throws Exception {
        return Files.readString(dir.resolve(file));
    }

    private void edit(String json) throws Exception {
        Files.writeString(dir.resolve(CONFIG), json);
    }

    private void start() throws Exception {
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "net.fabricmc.loader.launch.Launcher")
            .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out").toFile()).start();
        console = new PrintWriter(server.getOutputStream(), true);
        send("Done!");
    }

    /** Types the lines, then waits up to ten seconds for the awaited text. */
    private void send(String awaited, String... lines) throws Exception {
        for (String line : lines) {
            console.println(line);
        }
        for (int i = 0; i < 100 && !read("out").contains(awaited); i++) {
            Thread.sleep(100);
        }
        has(read("out"), awaited);
    }

    /** Types the lines, ends the input and returns the output once the server has ended by itself. */
    private String run(String... lines) throws Exception {
        if (server == null) {
            start();
        }
        send("", lines);
        console.close();
        assertTrue(server.waitFor(20, TimeUnit.SECONDS), "still running");
        server = null;
        return read("out");
    }

    private static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), "no " + part + " in:\n" + text);
        }
    }

    @Test
    void startWritesTheDefaultsThenReadsTheFileClampingOutOfRangeValuesInMemoryOnly() throws Exception {
        has(run("sugarcane getspeed"), "Initializing SugarCane++", "initialized with growth speed multiplier: 3.0", "speed: §e3.0x");
        has(read(CONFIG), "\"enabled\": true", "\"growthSpeedMultiplier\": 3.0", "\"maxHeight\": 3", "_comment1", "_comment2", "_comment3");
        String edited = "{\"enabled\": false, \"growthSpeedMultiplier\": 250, \"maxHeight\": 0}";
        edit(edited);
        has(run("sugarcane info"), "multiplier 250.0 was out of range, clamped to 100.0", "Max height 0 was out of range, clamped to 1",
            "Status: §cDisabled\n§7Growth Speed: §e100.0x\n§7Max Height: §e1 blocks");
        assertEquals(edited, read(CONFIG));
    }

    @Test
    void helpAndBareCommandAnswerTheCallerOnly() throws Exception {
        String output = run("player Alex sugarcane help", "player Alex /sugarcane");
        assertEquals(3, output.split("§a/sugarcane reload §7- Reload config file").length, output);
        assertFalse(output.contains("[Alex: "), output);
    }

    @Test
    void infoRoundsTheSpeedToOneDecimalAndGetspeedShowsItWhole() throws Exception {
        has(run("sugarcane setspeed 2.25", "sugarcane info", "sugarcane getspeed"), "Status: §aEnabled\n" + INFO.formatted("2.3"),
            "Current sugar cane growth speed: §e2.25x");
    }

    @Test
    void setspeedAndSetmaxheightSaveReportAndLogWithinTheirBounds() throws Exception {
        has(run("sugarcane setspeed 7.5", "sugarcane setspeed 500", "sugarcane setspeed 0.05", "sugarcane setmaxheight 256",
                "sugarcane setmaxheight 257", "sugarcane setmaxheight 0"), "Growth speed set to: §e7.5x", "Growth speed changed to 7.5x by Server",
            "100.0, found 500.0", "0.1, found 0.05", "Max height set to: §e256 blocks", "Max height changed to 256 by Server", "256, found 257", "1, found 0");
        has(read(CONFIG), "\"growthSpeedMultiplier\": 7.5,", "\"maxHeight\": 256,");
        start();
        Files.delete(dir.resolve(CONFIG));
        Files.delete(dir.resolve(CONFIG).getParent());
        Files.createFile(dir.resolve(CONFIG).getParent());
        String failed = run("sugarcane setspeed 2");
        has(failed, "Failed to save config");
        assertFalse(failed.contains("speed set to"), failed);
    }

    @Test
    void presetTakesNamesInAnyCaseAndRejectsUnknownOnes() throws Exception {
        start();
        send("[ultra]", "sugarcane preset FaSt", "suggest sugarcane preset ", "suggest sugarcane preset U");
        String saved = read(CONFIG);
        has(saved, "\"growthSpeedMultiplier\": 5.0,");
        has(run("sugarcane preset turbo"), "Preset '§efast§a' applied (§e5.0x§a)", "[slow, normal, fast, ultra]",
            "§cUnknown preset! Use: slow, normal, fast, or ultra\n(command returned 0)");
        assertEquals(saved, read(CONFIG));
    }

    @Test
    void toggleFlipsEnabledAndResetRestoresTheDefaults() throws Exception {
        start();
        send("Mod is now: §cDisabled", "sugarcane toggle");
        has(read(CONFIG), "\"enabled\": false");
        has(run("sugarcane setspeed 9", "sugarcane setmaxheight 9", "sugarcane reset", "sugarcane info"),
            "Reset to defaults: §eEnabled, 3.0x speed, 3 blocks height", "Status: §aEnabled\n" + INFO.formatted("3.0") + "\nServer stopped");
        has(read(CONFIG), "\"enabled\": true,\n  \"growthSpeedMultiplier\": 3.0,\n  \"maxHeight\": 3,");
    }

    @Test
    void reloadRereadsAHandEditedFile() throws Exception {
        start();
        edit("{\"growthSpeedMultiplier\": 4.5, \"maxHeight\": 7}");
        has(run("sugarcane reload"), "Config reloaded! Multiplier: §e4.5x§a, Max Height: §e7");
    }

    @Test
    void outsideEditsReloadByThemselvesButOwnSavesDoNot() throws Exception {
        start();
        send("Growth speed set to", "sugarcane setspeed 4");
        Thread.sleep(1500);
        edit("{\"growthSpeedMultiplier\": 8.0}");
        Files.setLastModifiedTime(dir.resolve(CONFIG), FileTime.fromMillis(System.currentTimeMillis() + 1000));
        send("Config auto-reloaded! Current multiplier: 8.0x");
        String output = run("sugarcane getspeed");
        assertEquals(2, output.split("changed externally").length, output);
        has(output, "growth speed: §e8.0x");
    }

    @Test
    void sourcesBelowOpNeitherSeeNorRunTheChangingCommands() throws Exception {
        start();
        String saved = read(CONFIG);
        String output = run(("suggest sugarcane ,sugarcane info,sugarcane getspeed,sugarcane setspeed 5,sugarcane setmaxheight 5,"
            + "sugarcane preset fast,sugarcane toggle,sugarcane reset,sugarcane reload").replaceAll("(^|,)", "$1player Alex ").split(","));
        assertEquals(7, output.split("Unknown command at").length, output);
        has(output, "[help, info, getspeed]\n", INFO.formatted("3.0"), "growth speed: §e3.0x");
        assertEquals(saved, read(CONFIG));
    }

    @Test
    void mixinSpeedsUpGrowthUpToTheMaxHeight() throws Exception {
        has(run("sugarcane preset ultra", "tick 2", "sugarcane setmaxheight 5", "tick 8", "tick 20"),
            "Sugar cane: height 2, top age 0", "Sugar cane: height 5, top age 0\nSugar cane: height 5, top age 0");
    }

    @Test
    void vanillaGrowthRunsWhenDisabledOrAtOneTimes() throws Exception {
        for (String setting : new String[]{"sugarcane toggle", "sugarcane setspeed 1.0"}) {
            Files.deleteIfExists(dir.resolve(CONFIG));
            has(run(setting, "sugarcane setmaxheight 5", "tick 17", "tick 100"), "Sugar cane: height 2, top age 1\nSugar cane: height 3, top age 0");
        }
    }

    @Test
    void stopEndsTheServerProcess() throws Exception {
        start();
        console.println("stop");
        assertTrue(server.waitFor(20, TimeUnit.SECONDS), "still running");
    }
}
