package me.welmetec.cash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;

/** The stand-in server of stubs/ with the plug-in loaded, as a server runs it, and what it prints. */
final class StandIn {
	static final Path DATA = Path.of("plugins", "TCash");

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final Server server;
	final String started;

	/** Starts the server with this config.yml in the data folder, or with the plug-in's own when it is null. */
	StandIn(String config) throws Exception {
		if (config != null) {
			Files.createDirectories(DATA);
			Files.writeString(DATA.resolve("config.yml"), config);
		}
		server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
		started = output();
	}

	/** What the server prints for one line of its input. */
	String run(String line) throws Exception {
		server.handle(line);
		return output();
	}

	/** What the server printed since the last call. */
	String output() {
		String printed = output.toString(StandardCharsets.UTF_8);
		output.reset();
		return printed;
	}

	/** The plug-in's config.yml with one piece of it replaced. */
	static String config(String piece, String replacement) throws IOException {
		try (InputStream in = StandIn.class.getClassLoader().getResourceAsStream("config.yml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(piece, replacement);
		}
	}

	/** Removes the data folder, database included. */
	static void clean() throws IOException {
		if (Files.exists(DATA)) {
			try (Stream<Path> paths = Files.walk(DATA)) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}
}
