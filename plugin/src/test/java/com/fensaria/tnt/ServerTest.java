package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.bukkit.craftbukkit.Console;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Drives the stand-in server in-process, in a fresh server folder (the working directory), as a user does.
 */
abstract class ServerTest {

	/**
	 * The build must set plugin.classes. Without it, new File(null) throws NullPointerException
	 * and no test class loads.
	 */
	static final File PLUGIN = new File(System.getProperty("plugin.classes"));
	static final File FOLDER = new File("").getAbsoluteFile();

	Console server;

	@BeforeEach
	void emptyFolder() throws IOException {
		// cleanDirectory wipes the working directory, so it runs only in the server folder.
		assertTrue(FOLDER.getPath().endsWith("server"), "tests run in target/server");
		FileUtils.cleanDirectory(FOLDER);
	}

	@AfterEach
	void stopServer() {
		// A test that already ran "stop" leaves the server halted, and run would throw
		// IllegalStateException.
		if (server != null && server.isRunning())
			server.run("stop");
	}

	/** Writes config.yml lines, such as "warmupTime: 5", before the first start. */
	static void config(String... lines) throws IOException {
		// Replaces the whole file, so each call gives the full config. It takes effect at the next
		// start.
		FileUtils.writeLines(new File("plugins/TntTag/config.yml"), java.util.Arrays.asList(lines));
	}

	/** Starts the server with the plugin; returns what the start printed. */
	String start(String version) {
		server = Console.start(version, PLUGIN);
		return server.startOutput();
	}

	String start() {
		return start("v1_15_R2");
	}

	/** Runs console lines; returns what they printed. */
	String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(server.run(line));
		return out.toString();
	}

	/** Stops the server and starts it again. */
	String restart() {
		run("stop");
		return start();
	}

	static String read(String file) throws IOException {
		return FileUtils.readFileToString(new File(file), StandardCharsets.UTF_8);
	}

	/** An op named Admin standing at the given place of world creates the arena. */
	String createArena(String name, int x, int z) {
		// The arena spawn is where Admin stands, here x 64 z.
		return run("login Admin", "op Admin", "tp Admin world " + x + " 64 " + z, "as Admin tnt create " + name);
	}
}
