/*
 * Provides the Version implementation for 1.11 and 1.12. Coloured panes, dyes and skulls share one
 * Material and are told apart by the short data value passed as the third ItemStack argument. Each
 * getter returns a new one-item stack.
 */
package com.fensaria.tnt.api.v1_12_R2;

import com.fensaria.tnt.api.Version;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Implementation {@link Version} for 1.12R2 on Spigot.
 */
public class VersionHandler implements Version {
		
	@Override
	public Glow getGlow(Plugin plugin) {
		// Here Glow is built from a numeric id, and the plugin argument is ignored.
		return new Glow(68);
	}
	
	@Override
	public void registerGlow(Plugin plugin) {
		// Registration here takes no plugin, unlike the 1.13+ handler.
		Glow.registerGlow();
	}
	
	@Override
	public ItemStack getFilledMap() { return new ItemStack(Material.MAP); }
	
	@Override
	public ItemStack getYellowPane() { return new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 4); }

	@Override
	public ItemStack getBlackPane() { return new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15); }
	
	@Override
	public ItemStack getLimePane() { return new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5); }

	@Override
	public ItemStack getGrayDye() { return new ItemStack(Material.INK_SACK, 1, (short)8); }
	
	@Override
	public ItemStack getLimeDye() { return new ItemStack(Material.INK_SACK, 1, (short)10); }
	
	@Override
	public ItemStack getZombieHead() { return new ItemStack(Material.SKULL_ITEM, 1, (short)2); }
}
