package com.fensaria.tnt.io;

import java.io.File;

@SuppressWarnings("unused")
public class ConfigData extends DataController{
    /**
     * Reads config.yml. Each getter below supplies the default that applies when its key is
     * missing.
     */
    ConfigData(File f){
        super(f);
    }

    /**
     * Fetch if players can punch to get off bomb
     * @return Boolean
     */
    public Boolean canPunch(){
        // Punching off the bomb stays disabled unless the config turns it on.
        return yaml.getBoolean("punching", false);
    }

    /**
     * Fetch number of instances of arenas
     * @return numOfInstances
     */
    public Integer getNumofInstances(){
        // A single instance is assumed when "instances" is not set.
        return yaml.getInt("instances", 1);
    }

    /**
     * Fetch minimum amount of players needed to start game
     * @return minPlayers
     */
    public Integer getMinPlayers(){
        return yaml.getInt("minPlayers", 2);
    }

    /**
     * Fetch maximum amount of players in a game
     * @return maxPlayers
     */
    public Integer getMaxPlayers(){
        return yaml.getInt("maxPlayers", 20);
    }

    /**
     * Fetch maximum taggers allowed in a game/round
     * @return maxTaggers
     */
    public Integer getMaxTaggers() { return yaml.getInt("maxTaggers", 3); }

    /**
     * Fetch the warmup time
     * @return warmupSecs
     */
    public Integer getWarmupTime(){
        return yaml.getInt("warmupTime", 30);
    }

    /**
     * Fetch the cooldown time
     * @return cooldownSecs
     */
    public Integer getCooldownTime() { return yaml.getInt("cooldownTime", 10); }

    /**
     * Fetch the time per round
     * @return roundSecs
     */
    public Integer getRoundTime() { return yaml.getInt("timePerRound", 45); }
}
