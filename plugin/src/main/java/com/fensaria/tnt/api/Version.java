package com.fensaria.tnt.api;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Provides an abstraction on version specific methods that are implemented in the
 * {@code VersionHandler} class in a version dependant package.
 */
public interface Version {

	/**
	 * Getter for a Enchantment implementation that provides the glowing effect.
	 * @return Glow Object implementing Enchantment.
	 */
	Object getGlow(Plugin plugin);

	/**
	 * Registers the Glow enchantment used for temporary item glimmer.
	 */
	void registerGlow(Plugin plugin);

	/**
	 * Gets a map item for use in GUI.
	 * @return map itemstack
	 */
	ItemStack getFilledMap();

	/**
	 * Gets a yellow stained glass pane item for use in GUI.
	 * @return stained glass pane item
	 */
	ItemStack getYellowPane();

	/**
	 * Gets a black stained glass pane item for use in GUI.
	 * @return stained glass pane item
	 */
	ItemStack getBlackPane();

	/**
	 * Gets a lime stained glass pane item for use in GUI.
	 * @return stained glass pane item
	 */
	ItemStack getLimePane();

	/**
	 * Gets a gray dye item for use in GUI.
	 * @return gray dye item
	 */
	ItemStack getGrayDye();

	/**
	 * Gets a lime dye item for use in GUI.
	 * @return lime dye item
	 */
	ItemStack getLimeDye();

	/**
	 * Gets a zombie head item for use in Arena Stick GUI
	 * @return Skull item
	 */
	ItemStack getZombieHead();
}
