// Stand-in for Minecraft's DimensionDataStorage: one SavedData per name, loaded from the world's
// data folder (JSON files of the stand-in's own format) and written back when dirty.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        JsonElement saved = readJson(file(name));
        // The deserializer gets null for the registries, unlike in Minecraft.
        T data = saved != null
                ? factory.deserializer().apply(CompoundTag.fromJson(saved.getAsJsonObject()), null)
                : factory.constructor().get();
        cache.put(name, data);
        return data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            // Writes pretty-printed JSON to the name plus .json, whereas Minecraft writes a
            // compressed NBT .dat file, and the registries are null here too.
            writeJson(file(name), data.save(new CompoundTag(), null).toJson());
            data.setDirty(false);
        });
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".json");
    }

    /** The file's JSON, or null when there is no such file. */
    public static JsonElement readJson(Path file) {
        try {
            return Files.exists(file) ? JsonParser.parseString(Files.readString(file)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeJson(Path file, JsonElement json) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
