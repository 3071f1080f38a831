/*
 * Reads a whole text file into a JSONObject and writes a JSONObject back out as UTF-8 text.
 * Neither method throws to its caller: readJson signals any failure by returning null, and
 * writeJson by returning false.
 */
package com.alnoro.wrenda.commonlibrary.database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class JsonFiles {

    /**
     * Returns null when the path does not exist, names a directory, or its text does not parse as
     * a JSON object. Lines are rejoined with "\n", so the file's own line endings are not kept,
     * and JSON ignores that whitespace.
     */
    public static JSONObject readJson(final String filePath) {
        InputStreamReader streamReader = null;
        JSONObject json = null;
        try {
            final File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                FileInputStream inputStream = new FileInputStream(file);
                streamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(streamReader);
                String line;
                final StringBuilder stringBuilder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                String resultJson = stringBuilder.toString();
                json = new JSONObject(resultJson);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the InputStreamReader also closes the FileInputStream it wraps. A failure to
            // close is ignored, so it cannot replace the already parsed result.
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (final IOException ex) {
                }
            }
        }
        return json;
    }

    /**
     * Returns false for a null object or for any exception while writing, and true once FileUtils
     * has written the text.
     */
    public static boolean writeJson(String filePath, JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            // Delete first then create
            File file = new File(filePath);
            // The results of delete and createNewFile are not checked; FileUtils.write replaces
            // the file's content either way.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            FileUtils.write(file, json.toString(), "UTF-8");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
