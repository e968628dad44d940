// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public CompoundTag getCompound(int index) {
        // An index out of range throws here, whereas Minecraft's ListTag gives an empty compound.
        return get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public JsonElement toJson() {
        JsonArray json = new JsonArray();
        forEach(tag -> json.add(tag.toJson()));
        return json;
    }
}
