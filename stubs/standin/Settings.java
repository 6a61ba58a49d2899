/*
 * The stand-in server's settings (not part of the app): stubs/standin/settings.properties, read afresh on each
 * answer from the project root, where mvn runs; a test may set a value over the file's for its own JVM.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class Settings {
    private static final String FILE = "stubs/standin/settings.properties";
    private static final Map<String, String> SET = new HashMap<>();

    private Settings() {
    }

    /** Sets a value over the file's until reset(). */
    public static synchronized void set(String key, String value) {
        SET.put(key, value);
    }

    /** Drops the values set: the file's hold again. */
    public static synchronized void reset() {
        SET.clear();
    }

    static synchronized String get(String key) {
        if (SET.containsKey(key)) return SET.get(key);
        Properties file = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(FILE), StandardCharsets.UTF_8)) {
            file.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in settings " + FILE + " unreadable", e);
        }
        String value = file.getProperty(key);
        if (value == null) throw new IllegalStateException(key + " missing in " + FILE);
        return value.trim();
    }

    static int number(String key) {
        return Integer.parseInt(get(key));
    }
}
