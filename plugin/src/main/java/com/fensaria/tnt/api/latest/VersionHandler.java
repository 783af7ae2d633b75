/*
 * Provides the Version implementation for 1.13 and later, where each GUI item has its own Material
 * constant. Every item getter returns a new one-item stack with no data value, and the glow
 * methods pass the plugin through so the enchantment key is tied to that plugin.
 */
package com.fensaria.tnt.api.latest;

import com.fensaria.tnt.api.Version;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Implementation {@link Version} for 1.13X and above on Spigot.
 */
public class VersionHandler implements Version{

	@Override
	public Glow getGlow(Plugin plugin) {
		// Builds a new Glow on every call, keyed under the given plugin's namespace, so callers
		// get separate instances.
		return new Glow(new NamespacedKey(plugin, "72"));
	}
	
	@Override
	public void registerGlow(Plugin plugin) {
		Glow.registerGlow(plugin);
	}
	
	@Override
	public ItemStack getFilledMap() { return new ItemStack(Material.FILLED_MAP); }
	
	@Override
	public ItemStack getYellowPane() { return new ItemStack(Material.YELLOW_STAINED_GLASS_PANE); }

	@Override
	public ItemStack getBlackPane() { return new ItemStack(Material.BLACK_STAINED_GLASS_PANE); }

	@Override
	public ItemStack getLimePane() { return new ItemStack(Material.LIME_STAINED_GLASS_PANE); }
	
	@Override
	public ItemStack getGrayDye() { return new ItemStack(Material.GRAY_DYE); }
	
	@Override
	public ItemStack getLimeDye() { return new ItemStack(Material.LIME_DYE); }
	
	@Override
	public ItemStack getZombieHead() { return new ItemStack(Material.ZOMBIE_HEAD); }
}
