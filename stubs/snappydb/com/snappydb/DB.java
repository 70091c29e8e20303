// Stand-in for SnappyDB's DB: a key-value store with one UTF-8 file per key in its own folder.
package com.snappydb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DB {
    private final File folder;

    DB(File folder) {
        this.folder = folder;
    }

    public synchronized void put(String key, String value) throws SnappydbException {
        write(key, value);
    }

    public synchronized String get(String key) throws SnappydbException {
        return read(key);
    }

    public synchronized void putLong(String key, long value) throws SnappydbException {
        write(key, String.valueOf(value));
    }

    /**
     * putLong stores the number as decimal text. So get on that key returns the text, and getLong
     * parses any decimal string saved with put. SnappyDB stores longs in a binary form instead.
     */
    public synchronized long getLong(String key) throws SnappydbException {
        String value = read(key);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new SnappydbException("Not a long: " + key, e);
        }
    }

    /** Deletes the folder with every key; a later put starts it again. */
    public synchronized void destroy() throws SnappydbException {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        if (folder.exists() && !folder.delete()) {
            throw new SnappydbException("Cannot delete " + folder);
        }
    }

    private File file(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Empty key");
        }
        try {
            return new File(folder, URLEncoder.encode(key, "UTF-8").replace(".", "%2E").replace("*", "%2A"));
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("UTF-8 missing", e);
        }
    }

    private void write(String key, String value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("Null value: " + key);
        }
        File target = file(key);
        File temp = new File(folder, target.getName() + ".tmp");
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
        } catch (IOException e) {
            temp.delete();
            throw new SnappydbException("Cannot put " + key, e);
        }
    }

    private String read(String key) throws SnappydbException {
        File source = file(key);
        try {
            InputStream in = new FileInputStream(source);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            throw new SnappydbException("Failed to get: NotFound " + key, e);
        } catch (IOException e) {
            throw new SnappydbException("Cannot get " + key, e);
        }
    }
}
