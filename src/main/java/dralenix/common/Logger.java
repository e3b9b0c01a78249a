package dralenix.common;

/**
 * Writes the app's log lines to the console.
 */
public class Logger {
	public static void Log(Exception ex) {
		System.out.println("[ERROR] " + ex.toString());
		ex.printStackTrace();
	}

	public static void LogError(String message) {
		System.out.println("[ERROR] " + message);
	}

	public static void LogVerbose(String message) {
		System.out.println("[VERBOSE] " + message);
	}
}
