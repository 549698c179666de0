package com.j256.twofactorauth;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;
import java.util.stream.Collectors;

public final class ShellCommandRunningUtils {

	private ShellCommandRunningUtils() {
	}

	/**
	 * Runs the command with /bin/sh in the directory, its standard error going to ours, and returns the lines of
	 * its standard output.
	 */
	public static Deque<String> runWithProcessBuilder(final String command, final String directory)
			throws IOException, InterruptedException {
		Process process = new ProcessBuilder("/bin/sh", "-c", command).directory(new File(directory))
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Deque<String> lines;
		try (BufferedReader reader = process.inputReader()) {
			lines = reader.lines().collect(Collectors.toCollection(LinkedList::new));
		}
		process.waitFor();
		return lines;
	}
}
