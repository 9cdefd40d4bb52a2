package com.sybetia.G;

/**
 * Operating system commands run by the completion tasks.
 */
public class B {

	/**
	 * Runs a command line, its words split on white space, and waits for it to end.
	 * @return the exit code of the command
	 */
	public static int A(String command) throws Exception {
		return new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start().waitFor();
	}

	/**
	 * Asks the operating system to shut the computer down now.
	 * @return whether the shutdown command succeeded
	 */
	public static boolean D() {
		String[] command = System.getProperty("os.name").startsWith("Windows")
				? new String[] {"shutdown", "-s", "-t", "0"} : new String[] {"shutdown", "-h", "now"};
		try {
			return new ProcessBuilder(command).inheritIO().start().waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}

}
