/*
 * Gives each installation a random UUID string. The string is made the first time id is asked for,
 * written to a file in the app's private files directory, and read back on later launches. After
 * the first successful read the value is kept in a static field, so the file is read at most once
 * per process.
 */
package it.melvaro.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** One id per installation: made on first use and kept in a file of the app across launches. */
public final class InstallationInitializer {

    private static final String FILE = "INSTALLATION";
    private static String id;

    private InstallationInitializer() {
    }

    /**
     * Synchronized, so concurrent first calls in one process create and read the file one at a
     * time.
     */
    public static synchronized String id(Context context) {
        if (id == null) {
            File file = new File(context.getFilesDir(), FILE);
            try {
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    id = new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return id;
    }
}
