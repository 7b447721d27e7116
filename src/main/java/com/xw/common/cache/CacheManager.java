/*
 * Stores each value in its own file under the app's files directory, wrapped with an expiry time
 * and written by Java serialization. put, get and remove all go through file, so a key always maps
 * to the same file name, and get deletes an expired entry when it reads it. All three methods are
 * synchronized on the manager, so one instance never interleaves its reads and writes; separate
 * instances over the same directory do not share that lock.
 */
package com.xw.common.cache;

import android.content.Context;

import com.xw.base.component.exception.BusinessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps values (Serializable ones, e.g. a search history list) under keys in files of the app, so
 * they stay across starts; each entry may expire.
 */
public class CacheManager {

    private final File dir;

    public CacheManager(Context context) {
        // Only the path is set here; the directory is created on the first put.
        dir = new File(context.getFilesDir(), "cache");
    }

    /** One stored entry. */
    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Absolute time in milliseconds; Long.MAX_VALUE stands for no expiry.
         */
        final long expiresAt;
        final Object value;

        Entry(long expiresAt, Object value) {
            this.expiresAt = expiresAt;
            this.value = value;
        }
    }

    private File file(String key) {
        // The name joins the key's hash in hex with the key, where every character other than a
        // letter, digit or underscore becomes an underscore; the hash usually keeps keys such as
        // a/b and a.b, which clean to the same text, in different files.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_]", "_"));
    }

    /**
     * @param lifetime how long the entry lives, in milliseconds; negative for ever
     * @throws BusinessException when the value can't be stored (e.g. it is not Serializable)
     */
    public synchronized void put(String key, Object value, long lifetime) throws BusinessException {
        // A negative lifetime never expires; a lifetime of 0 expires at once, so a get made one or
        // more milliseconds later returns null.
        long expiresAt = lifetime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + lifetime;
        try {
            dir.mkdirs();
            // Opening the output stream truncates any earlier entry stored under the key.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(new Entry(expiresAt, value));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw new BusinessException("缓存写入失败: " + key, e);
        }
    }

    /**
     * @return the value stored under key; null when there is none or it has expired
     * @throws BusinessException when the stored entry can't be read
     */
    public synchronized Object get(String key) throws BusinessException {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                Entry entry = (Entry) in.readObject();
                // An entry read exactly at its expiry time is still returned; once that time has
                // passed, the file is removed, so the next get stops at the exists check.
                if (entry.expiresAt < System.currentTimeMillis()) {
                    file.delete();
                    return null;
                }
                return entry.value;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A file that cannot be read or deserialized is kept, so the same key keeps failing
            // until put or remove replaces it.
            throw new BusinessException("缓存读取失败: " + key, e);
        }
    }

    /** Forgets the value under key (a file that cannot be deleted is only logged). */
    public synchronized void remove(String key) {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            android.util.Log.w("CacheManager", "缓存删除失败: " + key);
        }
    }
}
