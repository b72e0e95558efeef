// Stand-in for Fabric Loader's ModInitializer: a mod's main entrypoint, named in its fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
