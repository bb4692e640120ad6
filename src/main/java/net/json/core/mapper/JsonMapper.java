package net.json.core.mapper;

import com.google.gson.Gson;

/**
 * Maps objects to JSON text and back through Gson, field by field.
 */
public class JsonMapper {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
