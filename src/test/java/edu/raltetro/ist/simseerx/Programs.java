/*
 * Test helper that starts a main class in a child JVM, using this JVM's java binary and classpath.
 * It captures the child's output and error in temporary files and returns both as strings once the
 * child exits.
 */
package edu.raltetro.ist.simseerx;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs a program's main in its own JVM from the project's root, as the README does.
 */
public class Programs {

	public static final String TRAINING = "src/main/resources/keyphrase-training/";

	/**
	 * Returns the program's standard output and standard error.
	 */
	public static String[] run(Class<?> program, String... args) throws Exception {
		// With a null directory, the child inherits the current working directory.
		return run(null, program, args);
	}

	/**
	 * As run, in the working directory dir.
	 */
	public static String[] run(File dir, Class<?> program, String... args) throws Exception {
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = program.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		File out = File.createTempFile("out", ".txt");
		File err = File.createTempFile("err", ".txt");
		// Redirecting to files rather than pipes means a child that prints a lot cannot block on a
		// full pipe before waitFor returns.
		Process process = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(err).start();
		process.waitFor();
		// The exit code is ignored, so callers judge the outcome from the text; the bytes are
		// decoded with the platform charset.
		return new String[] {new String(Files.readAllBytes(out.toPath())), new String(Files.readAllBytes(err.toPath()))};
	}
}
