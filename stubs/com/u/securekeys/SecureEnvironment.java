package com.u.securekeys;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the SecureKeys library (not served): gives the value that the app's plain settings
 * file, secure_keys.properties, holds for a key. It decodes nothing.
 */
public final class SecureEnvironment {
    private static final Properties settings = new Properties();

    static {
        try (InputStream in = SecureEnvironment.class.getResourceAsStream("/secure_keys.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getString(String key) {
        return settings.getProperty(key);
    }
}
