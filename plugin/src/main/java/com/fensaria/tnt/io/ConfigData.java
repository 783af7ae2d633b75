/*
 * Exposes read-only plugin settings from the config YAML, which is loaded once when the object is
 * built. Each getter returns a fixed default when its key is absent.
 */
package com.fensaria.tnt.io;

import java.io.File;

/**
 * Data container for config file
 */
public class ConfigData extends DataController {

    ConfigData(File file) {
        // With READ, save() never writes this file, and a missing file is first copied from the
        // bundled resource of the same name.
        super(file, FileType.READ);
    }

    public Boolean useWorlds() {
        return yaml.getBoolean("arenaWorlds", false);
    }

    public Boolean canPunch() {
        return yaml.getBoolean("punching", false);
    }

    public Integer getFallLimit() {
        return yaml.getInt("lobbyFall", 0);
    }

    public Integer getNumofInstances() {
        return yaml.getInt("instances", 1);
    }

    public Integer getMinPlayers() {
        return yaml.getInt("minPlayers", 2);
    }

    public Integer getMaxPlayers() {
        return yaml.getInt("maxPlayers", 20);
    }

    public Integer getMaxTaggers() {
        return yaml.getInt("maxTaggers", 3);
    }

    public Integer getWarmupTime() {
        return yaml.getInt("warmupTime", 30);
    }

    public Integer getCooldownTime() {
        return yaml.getInt("cooldownTime", 10);
    }

    public Integer getRoundTime() {
        return yaml.getInt("timePerRound", 45);
    }

}
