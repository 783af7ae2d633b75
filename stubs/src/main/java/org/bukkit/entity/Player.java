// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity implements CommandSender {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
    private final Spigot spigot = new Spigot();
    private String displayName;
    private double health = 20;
    private int food = 20, level, teleports;
    private float exp;
    private boolean flying, allowFlight, collidable = true, pickup = true, op, dead, online;

    public Player(String name, UUID uuid, Location location) {
        super(name, uuid, location);
        displayName = name;
    }

    public void sendMessage(String message) { System.out.println("[" + getName() + "] " + message); }
    /**
     * There are no permission attachments here, so only the op flag and the plugin's declared
     * defaults decide, unlike Bukkit.
     */
    public boolean hasPermission(String permission) { return Bukkit.getServer().permissionDefault(permission, op); }
    public boolean isOp() { return op; }
    public void setOp(boolean v) { op = v; }
    public boolean isOnline() { return online; }
    public String getDisplayName() { return displayName; }
    public double getHealth() { return health; }

    public void setHealth(double h) {
        if (h < 0 || h > 20) throw new IllegalArgumentException("Health must be between 0 and 20.0, but was " + h);
        if (h == 0 && !dead) die();
        health = h;
    }

    public int getFoodLevel() { return food; }
    public void setFoodLevel(int f) { food = f; }
    public int getLevel() { return level; }
    public void setLevel(int l) { level = l; }
    public float getExp() { return exp; }
    public void setExp(float e) { exp = e; }
    public boolean isFlying() { return flying; }

    public void setFlying(boolean f) {
        if (f && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = f;
    }

    public void setAllowFlight(boolean f) {
        allowFlight = f;
        if (!f) flying = false;
    }

    @Override
    public void setGameMode(GameMode mode) {
        super.setGameMode(mode);
        setAllowFlight(mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR);
    }

    public boolean isCollidable() { return collidable; }
    public void setCollidable(boolean c) { collidable = c; }
    public boolean getCanPickupItems() { return pickup; }
    public void setCanPickupItems(boolean p) { pickup = p; }
    @Override public boolean isDead() { return dead; }
    /**
     * Does nothing, whereas Bukkit resends the inventory to the client.
     */
    public void updateInventory() {}
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<PotionEffect>(effects.values()); }

    /** 1.13+: a stronger effect replaces the one there, an equal one only when it lasts longer; before 1.13 none does. */
    public boolean addPotionEffect(PotionEffect e) {
        PotionEffect old = effects.get(e.getType());
        if (old != null && (Bukkit.getServer().minorVersion() < 13 || e.getAmplifier() < old.getAmplifier()
                || e.getAmplifier() == old.getAmplifier() && e.getDuration() <= old.getDuration()))
            return false;
        effects.put(e.getType(), e);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    /**
     * Only prints the sound name; volume, pitch and location are ignored.
     */
    public void playSound(Location l, Sound sound, float volume, float pitch) { System.out.println("[" + getName() + " sound] " + sound); }
    public void playNote(Location l, Instrument instrument, Note note) { System.out.println("[" + getName() + " sound] NOTE_" + instrument); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        String sub = subtitle == null || subtitle.isEmpty() ? "" : " / " + subtitle;
        System.out.println(("[" + getName() + " title] " + (title == null ? "" : title) + sub).trim());
    }

    @Override
    public boolean teleport(Location to) {
        if (dead || !super.teleport(to)) return false;
        closeInventory();
        teleports++;
        return true;
    }

    public Spigot spigot() { return spigot; }

    public class Spigot {
        public void sendMessage(BaseComponent... components) { Player.this.sendMessage(BaseComponent.toPlainText(components)); }

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            if (type != ChatMessageType.ACTION_BAR) sendMessage(components);
            else System.out.println(("[" + getName() + " actionbar] " + BaseComponent.toPlainText(components)).trim());
        }

        /** Revives a dead player at the first world's spawn. */
        public void respawn() {
            // Fires no PlayerRespawnEvent and always uses the first world's spawn, whereas Bukkit
            // fires that event and prefers the player's bed or respawn point when one is set.
            if (!dead) return;
            dead = false;
            health = 20;
            food = 20;
            effects.clear();
            Player.super.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
        }
    }

    // stand-in internals, used by the console
    public int teleportCount() { return teleports; }
    public void place(Location l) { super.teleport(l); }
    public void setOnline(boolean o) { online = o; }

    /** Dies: health 0, PlayerDeathEvent, death message. */
    public void die() {
        health = 0;
        dead = true;
        closeInventory();
        PlayerDeathEvent e = new PlayerDeathEvent(this, getName() + " died");
        Bukkit.getPluginManager().callEvent(e);
        // The message only goes to standard output, whereas Bukkit broadcasts it to players when
        // death messages are shown.
        if (e.getDeathMessage() != null) System.out.println(e.getDeathMessage());
    }

    /** One tick: timed potion effects count down and expire. */
    public void tick() {
        for (Iterator<Map.Entry<PotionEffectType, PotionEffect>> it = effects.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<PotionEffectType, PotionEffect> e = it.next();
            PotionEffect p = e.getValue();
            if (p.getDuration() == Integer.MAX_VALUE) continue;
            if (p.getDuration() <= 1) it.remove();
            else e.setValue(new PotionEffect(p.getType(), p.getDuration() - 1, p.getAmplifier()));
        }
    }
}
