package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm database (its native library can't run on the JVM): keeps objects per class
 * in memory and in one JSON file in the app's files folder, named by the default configuration.
 * Objects are stored by value; one with the same primary key (the field marked @PrimaryKey) is replaced.
 */
public class Realm {
    private static Context sContext;
    private static RealmConfiguration sConfig = new RealmConfiguration.Builder().build();
    private static Realm sDefault;

    private final File mFile;
    private final Map<String, List<Object>> mTables = new LinkedHashMap<>();
    private final Gson mGson = new Gson();
    private boolean mInTransaction;

    private Realm(File file) {
        mFile = file;
        load();
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration config) {
        sConfig = config;
        sDefault = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        if (sDefault == null) {
            sDefault = new Realm(new File(sContext.getFilesDir(), sConfig.mName));
        }
        return sDefault;
    }

    @SuppressWarnings("unchecked")
    public synchronized <E> RealmQuery<E> where(Class<E> clazz) {
        List<Object> rows = mTables.get(clazz.getName());
        return new RealmQuery<>(rows == null ? new ArrayList<E>() : (List<E>) rows);
    }

    public synchronized <E> E copyToRealmOrUpdate(E object) {
        List<Object> rows = mTables.computeIfAbsent(object.getClass().getName(), k -> new ArrayList<>());
        Object key = primaryKey(object);
        rows.removeIf(row -> key != null && key.equals(primaryKey(row)));
        rows.add(object);
        save();
        return object;
    }

    public synchronized void beginTransaction() {
        mInTransaction = true;
    }

    public synchronized void commitTransaction() {
        mInTransaction = false;
    }

    public synchronized boolean isInTransaction() {
        return mInTransaction;
    }

    public synchronized void cancelTransaction() {
        mInTransaction = false;
    }

    /** The one default instance stays open for the process: each write is saved at once. */
    public void close() {
    }

    static Object fieldValue(Object row, String name) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(row);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    private static Object primaryKey(Object row) {
        for (Field f : row.getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return fieldValue(row, f.getName());
            }
        }
        throw new IllegalArgumentException(row.getClass().getSimpleName() + " has no primary key");
    }

    private void load() {
        if (!mFile.exists()) {
            return;
        }
        try {
            JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(mFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : all.entrySet()) {
                Class<?> clazz = Class.forName(table.getKey());
                List<Object> rows = new ArrayList<>();
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    rows.add(mGson.fromJson(e, clazz));
                }
                mTables.put(table.getKey(), rows);
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            throw new IllegalStateException("Can't read " + mFile, e);
        }
    }

    private void save() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, List<Object>> table : mTables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (Object row : table.getValue()) {
                rows.add(mGson.toJsonTree(row));
            }
            all.add(table.getKey(), rows);
        }
        try {
            Files.write(mFile.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + mFile, e);
        }
    }
}
