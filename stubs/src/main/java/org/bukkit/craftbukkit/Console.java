// Stand-in for the Spigot server (TntTag's stubs/): not the real CraftBukkit.
package org.bukkit.craftbukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

/**
 * The server's console, one line at a time (the README lists the lines); used by Main and, in-process, by tests.
 * Everything printed while a line runs (colour codes stripped) is returned and echoed to System.out.
 */
public final class Console {
    public static final String DEFAULT_VERSION = "v1_15_R2";
    private static Console current;
    private final Server server;
    private String startOutput;
    private boolean running = true;

    private Console(Server server) { this.server = server; }

    /** Starts a server in the working directory (a running one is dropped as by "crash"), loads world and the plugin. */
    public static Console start(String version, final File plugin) {
        if (current != null) current.halt();
        String v = version == null ? DEFAULT_VERSION : version;
        final Server server;
        try {
            server = (Server) Class.forName("org.bukkit.craftbukkit." + v + ".CraftServer").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown server version " + v + " (v1_15_R2, v1_20_R1, v1_12_R2 or v1_8_R3)");
        }
        final Console c = new Console(server);
        current = c;
        c.startOutput = capture(new Runnable() {
            public void run() {
                System.out.println("Starting server (" + server.getClass().getPackage().getName().replaceFirst(".*\\.", "") + ")");
                Bukkit.setServer(server);
                ConfigurationSerialization.registerClass(ItemStack.class);
                ConfigurationSerialization.registerClass(PotionEffect.class);
                Enchantment.resetRegistry();
                server.createWorld(new WorldCreator("world"));
                Enchantment.stopAcceptingRegistrations();
                JavaPlugin p = null;
                try {
                    p = server.loadPlugin(plugin);
                } catch (Throwable t) {
                    System.out.println("[SEVERE] Could not load '" + plugin + "'");
                    t.printStackTrace(System.out);
                }
                if (p != null) p.setEnabled(true);
                System.out.println("Done");
            }
        });
        return c;
    }

    public String startOutput() { return startOutput; }
    public boolean isRunning() { return running; }

    /** Runs one console line and returns what it printed. */
    public String run(final String line) {
        if (!running) throw new IllegalStateException("The server is not running");
        return capture(new Runnable() {
            public void run() {
                try {
                    handle(line.trim());
                } catch (BadLine e) {
                    System.out.println(e.getMessage());
                } catch (NumberFormatException e) {
                    System.out.println("Not a number: " + e.getMessage());
                }
            }
        });
    }

    private static final class BadLine extends RuntimeException {
        BadLine(String m) { super(m); }
    }

    private void halt() {
        running = false;
        if (current == this) current = null;
        if (Bukkit.getServer() == server) Bukkit.setServer(null);
    }

    private void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split("\\s+");
        String cmd = a[0];
        if (cmd.equals("stop")) {
            System.out.println("Stopping the server");
            server.shutdown();
            halt();
        } else if (cmd.equals("crash")) {
            halt();
        } else if (cmd.equals("wait")) {
            // Runs the ticks all at once, 20 for each second with rounding, so "wait 0.05" runs 1
            // tick and "wait 0.02" runs none; a real server spaces its 20 ticks a second over real
            // time.
            long ticks = Math.round(Double.parseDouble(arg(a, 1, "wait SECONDS")) * 20);
            for (long i = 0; i < ticks; i++) server.tick();
        } else if (cmd.equals("login")) {
            Player p = server.getOrCreatePlayer(arg(a, 1, "login NAME"));
            if (p.isOnline()) throw new BadLine(p.getName() + " is already online");
            World w = p.getWorld();
            if (server.getWorld(w.getName()) != w) p.place(server.getWorlds().get(0).getSpawnLocation());
            p.setOnline(true);
            server.getPluginManager().callEvent(new PlayerJoinEvent(p));
            System.out.println(p.getName() + " joined the game");
        } else if (cmd.equals("logout")) {
            Player p = online(arg(a, 1, "logout NAME"));
            server.getPluginManager().callEvent(new PlayerQuitEvent(p));
            System.out.println(p.getName() + " left the game");
            p.closeInventory();
            p.setOnline(false);
        } else if (cmd.equals("op")) {
            Player p = server.getOrCreatePlayer(arg(a, 1, "op NAME"));
            p.setOp(true);
            System.out.println("Made " + p.getName() + " a server operator");
        } else if (cmd.equals("as")) {
            Player p = online(arg(a, 2, "as NAME COMMAND ARGS..."));
            if (!server.dispatchCommand(p, line.split("\\s+", 3)[2])) p.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (cmd.equals("tp")) {
            Player p = online(arg(a, 5, "tp NAME WORLD X Y Z"));
            World w = world(a[2]);
            Location l = p.getLocation();
            if (!p.teleport(new Location(w, num(a[3]), num(a[4]), num(a[5]), l.getYaw(), l.getPitch()))) System.out.println("Could not teleport " + p.getName());
        } else if (cmd.equals("move")) {
            Player p = online(arg(a, 4, "move NAME X Y Z"));
            Location from = p.getLocation(), to = from.clone();
            to.setX(num(a[2]));
            to.setY(num(a[3]));
            to.setZ(num(a[4]));
            int teleports = p.teleportCount();
            PlayerMoveEvent e = new PlayerMoveEvent(p, from, to);
            fire(e);
            if (!e.isCancelled() && p.teleportCount() == teleports && e.getTo() != null) p.place(e.getTo());
        } else if (cmd.equals("give")) {
            Player p = online(arg(a, 2, "give NAME MATERIAL [N]"));
            Material m = Material.matchMaterial(a[2]);
            if (m == null) throw new BadLine("Unknown material " + a[2]);
            int slot = p.getInventory().firstEmpty();
            if (slot < 0) throw new BadLine(p.getName() + "'s inventory is full");
            p.getInventory().setItem(slot, new ItemStack(m, a.length > 3 ? Integer.parseInt(a[3]) : 1));
        } else if (cmd.equals("hold")) {
            online(arg(a, 2, "hold NAME SLOT")).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
        } else if (cmd.equals("use")) {
            Player p = online(arg(a, 1, "use NAME"));
            fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held(p), null, EquipmentSlot.HAND));
        } else if (cmd.equals("rclick")) {
            Player p = online(arg(a, 4, "rclick NAME X Y Z"));
            Block b = p.getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
            fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held(p), b, EquipmentSlot.HAND));
        } else if (cmd.equals("click")) {
            Player p = online(arg(a, 2, "click NAME SLOT"));
            InventoryView v = p.getOpenInventory();
            int slot = Integer.parseInt(a[2]);
            if (slot < 0 || slot >= v.getTopInventory().getSize()) throw new BadLine("No slot " + slot + " in \"" + v.getTitle() + "\"");
            fire(new InventoryClickEvent(v, slot, v.getTopInventory().getItem(slot)));
        } else if (cmd.equals("close")) {
            online(arg(a, 1, "close NAME")).closeInventory();
        } else if (cmd.equals("hit")) {
            Player p = online(arg(a, 2, "hit NAME TARGET")), t = online(a[2]);
            if (t.isDead()) throw new BadLine(t.getName() + " is dead");
            // Every hit starts at 1 damage whatever the attacker holds, and health is lowered by
            // it directly. A real server works the damage out from the weapon, effects and armour,
            // and gives the target a short time of no damage after a hit.
            EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(p, t, 1);
            fire(e);
            if (!e.isCancelled() && e.getDamage() > 0 && !t.isDead()) t.setHealth(Math.max(0, t.getHealth() - e.getDamage()));
        } else if (cmd.equals("kill")) {
            Player p = online(arg(a, 1, "kill NAME"));
            if (p.isDead()) throw new BadLine(p.getName() + " is dead already");
            p.die();
        } else if (cmd.equals("drop")) {
            Player p = online(arg(a, 1, "drop NAME"));
            ItemStack item = held(p);
            if (item == null) throw new BadLine(p.getName() + " holds nothing");
            PlayerDropItemEvent e = new PlayerDropItemEvent(p, item.clone());
            fire(e);
            // The whole held stack goes into the event and leaves the slot; in the game, the drop
            // key throws a single item from the stack.
            if (!e.isCancelled()) p.getInventory().clear(p.getInventory().getHeldItemSlot());
        } else if (cmd.equals("swap")) {
            Player p = online(arg(a, 1, "swap NAME"));
            // Only the event is fired: no items move even when it is not cancelled, whereas the
            // game swaps the main-hand and off-hand items.
            fire(new PlayerSwapHandItemsEvent(p, null, held(p)));
        } else if (cmd.equals("hunger")) {
            Player p = online(arg(a, 1, "hunger NAME"));
            // Each hunger line lowers food by exactly one; a real server lowers it as exhaustion
            // builds up.
            FoodLevelChangeEvent e = new FoodLevelChangeEvent(p, p.getFoodLevel() - 1);
            fire(e);
            if (!e.isCancelled()) p.setFoodLevel(e.getFoodLevel());
        } else if (cmd.equals("place")) {
            Player p = online(arg(a, 5, "place NAME X Y Z TEXT[|TEXT...]"));
            Block b = p.getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
            String[] typed = line.split("\\s+", 6)[5].split("\\|", -1), lines = {"", "", "", ""};
            for (int i = 0; i < 4 && i < typed.length; i++) lines[i] = typed[i];
            // The sign block and its text arrive in one step, and only SignChangeEvent fires; in
            // the game, placing the sign fires BlockPlaceEvent first, and SignChangeEvent follows
            // once the text is written.
            b.setType(server.minorVersion() >= 13 ? Material.OAK_SIGN : Material.SIGN_POST);
            SignChangeEvent e = new SignChangeEvent(b, p, lines);
            fire(e);
            BlockState s = b.getState();
            if (!e.isCancelled() && s instanceof Sign) {
                for (int i = 0; i < 4; i++) ((Sign) s).setLine(i, e.getLine(i));
                s.update();
            }
        } else if (cmd.equals("break")) {
            Player p = online(arg(a, 4, "break NAME X Y Z"));
            Block b = p.getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
            BlockBreakEvent e = new BlockBreakEvent(b, p);
            fire(e);
            if (!e.isCancelled()) b.setType(Material.AIR);
        } else if (cmd.equals("world") && a.length == 3 && a[1].equals("load")) {
            boolean had = server.getWorld(a[2]) != null;
            server.createWorld(new WorldCreator(a[2]));
            System.out.println(had ? "World " + a[2] + " is loaded already" : "Loaded world " + a[2]);
        } else if (cmd.equals("world") && a.length == 3 && a[1].equals("unload")) {
            world(a[2]);
            System.out.println(server.unloadWorld(a[2], true) ? "Unloaded world " + a[2] : "Could not unload world " + a[2]);
        } else if (cmd.equals("look")) {
            look(known(arg(a, 1, "look NAME")));
        } else if (cmd.equals("sign")) {
            World w = world(arg(a, 4, "sign WORLD X Y Z"));
            BlockState s = w.getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])).getState();
            if (!(s instanceof Sign)) throw new BadLine("No sign at " + line.substring(5));
            System.out.println(String.join(" | ", ((Sign) s).getLines()));
        } else if (!server.dispatchCommand(server.getConsoleSender(), line)) {
            System.out.println("Unknown command: " + line);
        }
    }

    /** The line's first argument, once the line has arguments up to index last. */
    private static String arg(String[] a, int last, String usage) {
        if (a.length <= last) throw new BadLine("Usage: " + usage);
        return a[1];
    }

    /** Fires an event a console line causes and says when it ended cancelled. */
    private void fire(org.bukkit.event.Event e) {
        server.getPluginManager().callEvent(e);
        if (e instanceof org.bukkit.event.Cancellable && ((org.bukkit.event.Cancellable) e).isCancelled()) System.out.println("cancelled");
    }

    private static double num(String s) { return Double.parseDouble(s); }

    private Player known(String name) {
        Player p = server.getKnownPlayer(name);
        if (p == null) throw new BadLine("No player " + name);
        return p;
    }

    private Player online(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new BadLine(name + " is not online");
        return p;
    }

    private World world(String name) {
        World w = server.getWorld(name);
        if (w == null) throw new BadLine("No world " + name);
        return w;
    }

    private static ItemStack held(Player p) {
        PlayerInventory inv = p.getInventory();
        return inv.getItem(inv.getHeldItemSlot());
    }

    private static String f(double d) { return String.valueOf(Math.round(d * 100) / 100.0 + 0.0); }

    private void look(Player p) {
        Location l = p.getLocation();
        System.out.println(p.getName() + ": " + l.getWorld().getName() + " " + f(l.getX()) + " " + f(l.getY()) + " " + f(l.getZ())
                + " | " + p.getGameMode() + " | health " + f(p.getHealth()) + " | food " + p.getFoodLevel() + " | level " + p.getLevel()
                + " | exp " + f(p.getExp()) + " | flying " + p.isFlying() + " | collidable " + p.isCollidable() + " | pickup " + p.getCanPickupItems()
                + " | op " + p.isOp() + " | dead " + p.isDead() + " | velocity " + f(p.getVelocity().getX()) + " " + f(p.getVelocity().getY())
                + " " + f(p.getVelocity().getZ()));
        List<String> effects = new ArrayList<String>();
        for (PotionEffect e : p.getActivePotionEffects())
            effects.add(e.getType().getName() + " " + e.getAmplifier() + (e.getDuration() == Integer.MAX_VALUE ? "" : " (" + e.getDuration() + " ticks)"));
        System.out.println("effects: " + list(effects));
        System.out.println("inventory: " + items(p.getInventory()));
        PlayerInventory inv = p.getInventory();
        String[] names = {"head", "chest", "legs", "feet"};
        ItemStack[] armour = {inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots()};
        List<String> worn = new ArrayList<String>();
        for (int i = 0; i < 4; i++) if (armour[i] != null) worn.add(names[i] + " " + item(armour[i]));
        System.out.println("armour: " + list(worn));
        if (p.hasOpenInventory()) System.out.println("open: \"" + p.getOpenInventory().getTitle() + "\" " + items(p.getOpenInventory().getTopInventory()));
    }

    private static String list(List<String> l) { return l.isEmpty() ? "-" : String.join(", ", l); }

    private static String items(Inventory inv) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) l.add(i + " " + item(inv.getItem(i)));
        return list(l);
    }

    /** MATERIAL[:damage][ xN][ "name"][ +enchantment...][ #RRGGBB][ unbreakable] */
    @SuppressWarnings("unchecked")
    static String item(ItemStack s) {
        StringBuilder b = new StringBuilder(s.getType().name());
        if (s.getDurability() != 0) b.append(':').append(s.getDurability());
        if (s.getAmount() != 1) b.append(" x").append(s.getAmount());
        Map<String, Object> m = s.hasItemMeta() ? s.getItemMeta().serialize() : new java.util.HashMap<String, Object>();
        if (m.containsKey("display-name")) b.append(" \"").append(m.get("display-name")).append('"');
        if (m.containsKey("enchants")) for (String k : ((Map<String, Object>) m.get("enchants")).keySet()) b.append(" +").append(k);
        if (m.containsKey("color")) b.append(String.format(" #%06X", (Integer) m.get("color")));
        if (m.containsKey("Unbreakable")) b.append(" unbreakable");
        return b.toString();
    }

    /** Runs r with System.out and System.err going to a line buffer (colour codes stripped) and to the real System.out. */
    private static String capture(Runnable r) {
        final PrintStream out = System.out, err = System.err;
        final StringBuilder sb = new StringBuilder();
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        OutputStream tee = new OutputStream() {
            @Override
            public void write(int c) {
                if (c != '\n') {
                    pending.write(c);
                    return;
                }
                String s = net.md_5.bungee.api.ChatColor.stripColor(new String(pending.toByteArray(), StandardCharsets.UTF_8)).replace("\r", "");
                pending.reset();
                sb.append(s).append('\n');
                out.println(s);
            }
        };
        PrintStream ps;
        try {
            ps = new PrintStream(tee, true, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        System.setOut(ps);
        System.setErr(ps);
        try {
            r.run();
        } catch (Throwable t) {
            t.printStackTrace(ps);
        } finally {
            ps.flush();
            if (pending.size() > 0) ps.println();
            System.setOut(out);
            System.setErr(err);
        }
        return sb.toString();
    }
}
