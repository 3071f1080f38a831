package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores one Java-serialized object per file path. Errors are caught inside each method, so
 * callers never see an exception.
 */
public class FileObjectStore {
    /**
     * Serialize and save an object with file.
     *
     * @param context The current context
     * @param objToSave The object to be saved
     * @param fileName The file name to save the object
     */
    public static void saveObject(Context context, Serializable objToSave, String fileName) {
        ObjectOutputStream oos = null;
        try {
            File f = new File(fileName);
            // make sure parent directory exists
            File firstDirFile = new File(f.getParent());
            firstDirFile.mkdirs();
            if (!f.exists()) {
                // file does not exist, create it
                f.createNewFile();
            } else {
                // file already exist, clean it up
                f.delete();
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(objToSave);
            oos.flush();
            // Runs after writeObject and blocks until the written bytes are on disk.
            fos.getFD().sync(); // force file content to disk
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception fne) {
        } finally {
            if ( oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Load and deserialize an object from file.
     *
     * @param context The current context
     * @param fileName The file name to load the object
     */
    public static Serializable loadObject(Context context, String fileName) {
        ObjectInputStream ois = null;
        Serializable objToBeLoaded = null;
        try {
            FileInputStream fis = new FileInputStream(new File(fileName));
            try {
                ois = new ObjectInputStream(fis);
            } catch (IOException e) {
                fis.close();
                throw e;
            }
            objToBeLoaded = (Serializable) ois.readObject();
        } catch (FileNotFoundException fne) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } catch (Exception fne) {
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        // Null when the file is missing or cannot be read, or when the stored class cannot be
        // found.
        return objToBeLoaded;
    }

    public static void deleteStoredFile(Context context, String fileName) {
        try {
            // Resolves the name as the full path that save and load take.
            new File(fileName).delete();
        } catch (Exception e) {
        }
    }
}
