// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.io.FileUtils;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A world is a folder in the server's folder; its placed blocks (and sign lines) live in blocks.yml there. */
public class World {
    static final String BLOCK_FILE = "blocks.yml";
    private final String name;
    private final File folder;
    private final Map<Block, Material> types = new LinkedHashMap<Block, Material>();
    private final Map<Block, String[]> lines = new LinkedHashMap<Block, String[]>();

    @SuppressWarnings("unchecked")
    World(String name, File folder) throws IOException {
        this.name = name;
        this.folder = folder;
        FileUtils.forceMkdir(folder);
        File f = new File(folder, BLOCK_FILE);
        if (!f.isFile()) return;
        Object data = new Yaml().load(FileUtils.readFileToString(f, StandardCharsets.UTF_8));
        if (data == null) return;
        for (Map<String, Object> m : (List<Map<String, Object>>) data) {
            Block b = getBlockAt((Integer) m.get("x"), (Integer) m.get("y"), (Integer) m.get("z"));
            List<String> l = (List<String>) m.get("lines");
            store(b, Material.valueOf((String) m.get("type")), l == null ? null : l.toArray(new String[4]));
        }
    }

    void save() throws IOException {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map.Entry<Block, Material> e : types.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            Block b = e.getKey();
            m.put("x", b.getX());
            m.put("y", b.getY());
            m.put("z", b.getZ());
            m.put("type", e.getValue().name());
            if (lines.containsKey(b)) m.put("lines", Arrays.asList(lines.get(b)));
            out.add(m);
        }
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        FileUtils.writeStringToFile(new File(folder, BLOCK_FILE), new Yaml(o).dump(out), StandardCharsets.UTF_8);
    }

    public String getName() { return name; }
    /**
     * Always 0, 64, 0 and never changed, whereas in Bukkit it is the world's stored spawn point.
     */
    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
    public void setAutoSave(boolean v) {} // worlds are saved at stop and unload only
    public void setKeepSpawnInMemory(boolean v) {} // nothing is kept apart from the world
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<Player>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) list.add(p);
        return list;
    }

    /**
     * Only prints the block position and always returns true: no block breaks, no fire is set and
     * nothing is hurt, whereas Bukkit's explosion acts on the world and returns false when
     * cancelled.
     */
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        System.out.println("[" + name + "] explosion at " + (int) Math.floor(x) + " " + (int) Math.floor(y) + " " + (int) Math.floor(z));
        return true;
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Firework is the only class that can be spawned, whereas Bukkit spawns any spawnable
        // entity class.
        if (clazz != Firework.class) throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        return clazz.cast(new Firework(location));
    }

    // stand-in internals: the block store behind Block, BlockState and Sign
    public Material typeAt(Block b) {
        Material m = types.get(b);
        return m == null ? Material.AIR : m;
    }

    public String[] linesAt(Block b) {
        String[] l = lines.get(b);
        return l == null ? new String[] {"", "", "", ""} : l.clone();
    }

    public void store(Block b, Material type, String[] signLines) {
        types.remove(b);
        lines.remove(b);
        if (type == Material.AIR) return;
        types.put(b, type);
        if (type.name().contains("SIGN")) {
            String[] l = {"", "", "", ""};
            for (int i = 0; signLines != null && i < 4 && i < signLines.length; i++) l[i] = signLines[i] == null ? "" : signLines[i];
            lines.put(b, l);
        }
    }
}
