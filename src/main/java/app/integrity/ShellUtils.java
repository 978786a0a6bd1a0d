package app.integrity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command and reads its output.
 */
public final class ShellUtils {

    /**
     * The first output line, or null when the command cannot run or prints nothing.
     */
    public static String execOrNull(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                return reader.readLine();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Non-null when the command could be started.
     */
    public static Process startAndDestroy(String command) throws java.io.IOException {
        Process process = Runtime.getRuntime().exec(command);
        process.destroy();
        return process;
    }

    /**
     * The system property as a number; 0 when unset or not a number.
     */
    public static Integer getSystemPropertyInt(String name) {
        try {
            return Integer.valueOf(execOrNull("getprop " + name).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
