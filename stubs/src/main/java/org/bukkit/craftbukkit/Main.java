// Stand-in for the Spigot server (TntTag's stubs/): not the real CraftBukkit.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** java -jar server.jar [--version v1_15_R2|v1_20_R1|v1_12_R2|v1_8_R3] PLUGIN.jar_or_classes_dir; console lines from standard input. */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        String version = null;
        File plugin = null;
        for (int i = 0; i < args.length; i++) {
            // Here --version takes a value naming the version package, unlike CraftBukkit, where
            // it prints the server version and exits; any other argument names the plugin.
            if (args[i].equals("--version") && i + 1 < args.length) version = args[++i];
            else plugin = new File(args[i]);
        }
        if (plugin == null) {
            System.err.println("Usage: java -jar server.jar [--version v1_15_R2|v1_20_R1|v1_12_R2|v1_8_R3] PLUGIN.jar|CLASSES_DIR");
            System.exit(2);
        }
        Console c = Console.start(version, plugin);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (c.isRunning() && (line = in.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            c.run(line);
        }
        if (c.isRunning()) c.run("stop");
    }
}
