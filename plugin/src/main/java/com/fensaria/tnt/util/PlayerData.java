/*
 * Records a player's game mode, location, inventory and armor contents, active potion effects,
 * health and food level at the moment it is built, and exposes each through a getter so that state
 * can be read back later.
 */
package com.fensaria.tnt.util;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class PlayerData {

	private GameMode gameMode;
	private Location location;
	private ItemStack[] inventoryContents;
	private ItemStack[] armorContents;
	private Collection<PotionEffect> potions;
	private double health;
	private int hunger;

	/**
	 * All values are read once here, and the class has no setters, so later changes to the player
	 * are never pulled in.
	 */
	public PlayerData(Player player) {
		this.location = player.getLocation();
		this.gameMode = player.getGameMode();
		this.potions = player.getActivePotionEffects();
		this.inventoryContents = player.getInventory().getContents();
		this.armorContents = player.getInventory().getArmorContents();
		this.health = player.getHealth();
		this.hunger = player.getFoodLevel();
	}

	public double getHealth() { return health; }
	public int getHunger() { return hunger; }
	public GameMode getGameMode() { return gameMode; }
	public Location getLocation() { return location; }
	public Collection<PotionEffect> getPotions() { return potions; }
	public ItemStack[] getInventoryContents() { return inventoryContents; }
	public ItemStack[] getArmorContents() { return armorContents; }


}
