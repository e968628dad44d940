// Stand-in for Minecraft's CompoundTag: named tags. A UUID is kept as its string form.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void putUUID(String key, UUID value) {
        tags.put(key, new StringTag(value.toString()));
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag string ? string.value() : "";
    }

    public UUID getUUID(String key) {
        return UUID.fromString(getString(key));
    }

    /**
     * Any string tag that parses as a UUID counts here, whereas Minecraft's CompoundTag looks for
     * a tag of four ints.
     */
    public boolean hasUUID(String key) {
        try {
            getUUID(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The list under the key when its elements are of the given type (or it is empty), else an empty list. */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType)) return list;
        return new ListTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        tags.forEach((key, tag) -> json.add(key, tag.toJson()));
        return json;
    }

    public static CompoundTag fromJson(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        json.entrySet().forEach(entry -> tag.put(entry.getKey(), Tag.fromJson(entry.getValue())));
        return tag;
    }
}
