// Stand-in for Realm (its native core does not load on a JVM): a small object store with just the
// members that ControllerDB calls. Objects are kept in memory, and every commit writes them all as
// JSON to the file that the configuration names, under the app's files folder, so the data lasts
// across starts. Queries hand out the stored objects themselves, as Realm's managed objects are.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Gson GSON = new Gson();
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultInstance;

    private final File file;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();

    private Realm(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try {
            JsonObject saved = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : saved.entrySet()) {
                Class<?> type = Class.forName(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    add((RealmObject) GSON.fromJson(row, type));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
        defaultInstance = null;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultInstance = null;
    }

    public static Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm(new File(filesDir, defaultConfiguration.getRealmFileName()));
        }
        return defaultInstance;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        JsonObject saved = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject object : table.getValue()) {
                rows.add(GSON.toJsonTree(object));
            }
            saved.add(table.getKey().getName(), rows);
        }
        try {
            Files.write(file.toPath(), GSON.toJson(saved).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /** Stores a copy, so later changes to the given object are not stored. */
    public void insert(RealmObject object) {
        add(copy(object));
    }

    public <E extends RealmObject> E createObject(Class<E> type) {
        try {
            E object = type.getDeclaredConstructor().newInstance();
            add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    /** Each element of the JSON array becomes a stored object; its keys are the field names. */
    public <E extends RealmObject> void createAllFromJson(Class<E> type, String json) {
        for (JsonElement row : new JsonParser().parse(json).getAsJsonArray()) {
            add(GSON.fromJson(row, type));
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, (List<E>) table(type));
    }

    public void deleteAll() {
        tables.clear();
    }

    /** Detached copies: changing them changes nothing stored. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    void delete(RealmObject object) {
        table(object.getClass()).remove(object);
        object.realm = null;
    }

    private List<RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type, key -> new ArrayList<>());
    }

    private void add(RealmObject object) {
        object.realm = this;
        table(object.getClass()).add(object);
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }
}
