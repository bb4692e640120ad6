package jp.co.solnevan.mtl.camerancollage.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads from org.json objects with fallbacks, and int arrays to and from JSON text.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The string at name, or fallback when the key is missing; JSON null reads as "null".
     */
    public static String optString(JSONObject obj, String name, String fallback) {
        return obj.optString(name, fallback);
    }

    /**
     * The int at name, or fallback when the key is missing or not a number.
     */
    public static int optInt(JSONObject obj, String name, int fallback) {
        return obj.optInt(name, fallback);
    }

    /**
     * The object at name, or fallback when the key is missing or holds no object.
     */
    public static JSONObject optJSONObject(JSONObject obj, String name, JSONObject fallback) {
        JSONObject value = obj.optJSONObject(name);
        return value != null ? value : fallback;
    }

    /**
     * The array at name, or fallback when the key is missing or holds no array.
     */
    public static JSONArray optJSONArray(JSONObject obj, String name, JSONArray fallback) {
        JSONArray value = obj.optJSONArray(name);
        return value != null ? value : fallback;
    }

    /**
     * The array at name as strings, or null when the key holds no array.
     */
    public static String[] optStringArray(JSONObject obj, String name) {
        JSONArray array = optJSONArray(obj, name, null);
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i, "");
        }
        return result;
    }

    /**
     * Parses text such as "[1,2,3]"; null when the text is empty or not a JSON array.
     */
    public static int[] parseIntArray(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return toIntArray(new JSONArray(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Parses text such as "[[1,2],[3]]"; null when the text is empty or not a JSON array. An
     * element that is not an array gives a null row.
     */
    public static int[][] parseIntMatrix(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            int[][] matrix = new int[array.length()][];
            for (int i = 0; i < matrix.length; i++) {
                JSONArray row = array.optJSONArray(i);
                matrix[i] = row == null ? null : toIntArray(row);
            }
            return matrix;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Writes a matrix as JSON text that parseIntMatrix reads back; null gives "".
     */
    public static String toJsonString(int[][] matrix) {
        if (matrix == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (int[] row : matrix) {
            if (row == null) {
                array.put(JSONObject.NULL);
                continue;
            }
            JSONArray jsonRow = new JSONArray();
            for (int value : row) {
                jsonRow.put(value);
            }
            array.put(jsonRow);
        }
        return array.toString();
    }

    private static int[] toIntArray(JSONArray array) {
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optInt(i);
        }
        return result;
    }
}
