package com.fensaria.tnt.api.latest;

import java.lang.reflect.Field;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Enchantment for 1.13X and above that only gives an item the glowing effect.
 */
public class Glow extends Enchantment {

	public Glow(NamespacedKey key) {
		super(key);
	}

	/**
	 * Registers the Glow in Bukkit's enchantment registry, unless it is registered already.
	 */
	public static void registerGlow(Plugin plugin) {
		// Any IllegalArgumentException from registration is read as the Glow being present
		// already. Reflection failures are only printed.
		try {
			// Bukkit only accepts new enchantments while the server starts
			Field accepting = Enchantment.class.getDeclaredField("acceptingNew");
			accepting.setAccessible(true);
			// The field is static, so no instance is passed. This reopens registration after
			// startup.
			accepting.set(null, true);
			// This key must match the one VersionHandler.getGlow builds, so the Glow it hands out
			// is the registered enchantment.
			Enchantment.registerEnchantment(new Glow(new NamespacedKey(plugin, "72")));
		} catch (IllegalArgumentException e) {
			// registered already
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() { return "Glow"; }

	/**
	 * Only level 1 exists.
	 */
	@Override
	public int getMaxLevel() { return 1; }

	@Override
	public int getStartLevel() { return 1; }

	/**
	 * Together with conflictsWith and canEnchantItem below, this lets the glow go on any item
	 * alongside any enchantment.
	 */
	@Override
	public EnchantmentTarget getItemTarget() { return EnchantmentTarget.ALL; }

	@Override
	public boolean isTreasure() { return false; }

	@Override
	public boolean isCursed() { return false; }

	@Override
	public boolean conflictsWith(Enchantment other) { return false; }

	@Override
	public boolean canEnchantItem(ItemStack item) { return true; }
}
