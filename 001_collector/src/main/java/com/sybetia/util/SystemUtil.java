package com.sybetia.util;

/**
 * Operating system commands run by the completion tasks.
 */
public class SystemUtil {

	/**
	 * Runs a command line, its words split on white space, and waits for it to end.
	 * @return the exit code of the command
	 */
	public static int execute(String command) throws Exception {
		// There is no quoting, so no argument can hold a space. The command writes to this
		// process's console.
		return new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start().waitFor();
	}

	/**
	 * Asks the operating system to shut the computer down now.
	 * @return whether the shutdown command succeeded
	 */
	public static boolean shutdownComputer() {
		try {
			return execute(System.getProperty("os.name").startsWith("Windows") ? "shutdown -s -t 0" : "shutdown -h now") == 0;
		} catch (Exception e) {
			return false;
		}
	}

}
