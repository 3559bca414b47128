package com.norsavio.tz.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads a boolean from true/false, a number (non-zero is true) or the strings "true"/"false"/"1"/"0".
 */
public class BooleanSerializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isNumber()) {
            return value.getAsDouble() != 0;
        }
        return value.getAsString().equalsIgnoreCase("true") || value.getAsString().equals("1");
    }
}
