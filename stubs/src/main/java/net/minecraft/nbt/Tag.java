// Stand-in for Minecraft's NBT Tag. The stand-in keeps tags in JSON files of its own format.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Tag {
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    JsonElement toJson();

    static Tag fromJson(JsonElement json) {
        if (json.isJsonObject()) return CompoundTag.fromJson(json.getAsJsonObject());
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(fromJson(element)));
            return list;
        }
        // Only string, list and compound tags exist here, so numbers and booleans come back as
        // string tags, unlike Minecraft's typed numeric tags.
        return new StringTag(json.getAsString());
    }

    record StringTag(String value) implements Tag {
        @Override
        public byte getId() {
            return TAG_STRING;
        }

        @Override
        public JsonElement toJson() {
            return new JsonPrimitive(value);
        }
    }
}
