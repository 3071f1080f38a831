package com.alnoro.wrenda.commonlibrary.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a raw resource stream into a string.
 */
public class RawResourceReader {
    private static final RawResourceReader instance = new RawResourceReader();

    public static RawResourceReader getInstance() {
        return instance;
    }

    /** The whole stream as UTF-8 text; null when it cannot be read. The stream is closed. */
    public String readText(InputStream in) {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e("RawResourceReader", e.toString());
            return null;
        }
    }
}
