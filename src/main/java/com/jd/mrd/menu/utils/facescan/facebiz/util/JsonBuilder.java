/*
 * Static helpers that append JSON pieces to a caller-owned StringBuilder to hand-build a flat
 * object. The caller calls beginObject, then any number of append*Field calls, each of which
 * writes "key": value followed by a comma, and finally endObject. endObject fills the slot after
 * the last comma with a "null":"null" pair and the closing brace. Top-level keys are written as
 * given without escaping. Scalar, list and map values go through escape, while appendStringField
 * inserts its value untouched.
 */
package com.jd.mrd.menu.utils.facescan.facebiz.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public class JsonBuilder {

    public static StringBuilder beginObject(StringBuilder jsonInputStringBuilder) {
        jsonInputStringBuilder.append("{");
        return jsonInputStringBuilder;
    }

    // 以固定的 "null":"null" 收尾，避免末尾多余的逗号
    public static StringBuilder endObject(StringBuilder jsonInputStringBuilder) {
        // Must be the last call, since it relies on the previous field having left a trailing
        // comma: {"a":"1", becomes {"a":"1","null":"null"}. Called straight after beginObject, it
        // yields {"null":"null"}.
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append("null");
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(":");
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append("null");
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append("}");
        return jsonInputStringBuilder;
    }

    /**
     * Every supported type is written as a quoted string, so Integer 3 and Boolean true become "3"
     * and "true". null and any type not in the list, such as a List or Map, both become the empty
     * string "".
     */
    public static StringBuilder appendField(StringBuilder jsonInputStringBuilder, String key, Object value) {
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(key);
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(":");
        if (value == null) {
            jsonInputStringBuilder.append("\"");
            jsonInputStringBuilder.append("\"");
        } else if (value instanceof String || value instanceof Integer || value instanceof Float ||
                value instanceof Boolean || value instanceof Short || value instanceof Double ||
                value instanceof Long || value instanceof BigDecimal || value instanceof BigInteger ||
                value instanceof Byte) {
            jsonInputStringBuilder.append("\"");
            jsonInputStringBuilder.append(escape(String.valueOf(value)));
            jsonInputStringBuilder.append("\"");
        } else {
            jsonInputStringBuilder.append("\"");
            jsonInputStringBuilder.append("\"");
        }
        jsonInputStringBuilder.append(",");
        return jsonInputStringBuilder;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    // value 作为原始JSON直接拼入，不加引号
    public static StringBuilder appendStringField(StringBuilder jsonInputStringBuilder, String key, String value) {
        // The value is neither quoted nor escaped, so the caller must pass text that is already a
        // valid JSON value, such as {"k":1}; only a null value is replaced, and it becomes "".
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(key);
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(":");
        if (value == null) {
            jsonInputStringBuilder.append("\"");
            jsonInputStringBuilder.append("\"");
        } else {
            jsonInputStringBuilder.append(value + "");
        }
        jsonInputStringBuilder.append(",");
        return jsonInputStringBuilder;
    }

    /**
     * A null list gives "" instead of an array. A null element becomes the text "null" through
     * String.valueOf and is written as the quoted string "null".
     */
    public static StringBuilder appendListField(StringBuilder jsonInputStringBuilder, String key, List<String> list) {
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(key);
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(":");
        if (list == null) {
            jsonInputStringBuilder.append("\"");
            jsonInputStringBuilder.append("\"");
        } else {
            jsonInputStringBuilder.append("[");
            if (list != null && list.size() > 0) {
                for (String value : list) {
                    jsonInputStringBuilder.append("\"");
                    jsonInputStringBuilder.append(escape(String.valueOf(value)));
                    jsonInputStringBuilder.append("\"");
                    jsonInputStringBuilder.append(",");
                }
                // The loop leaves a comma after the last element, which is overwritten with the
                // closing bracket: ["x","y", becomes ["x","y"].
                jsonInputStringBuilder.setCharAt(jsonInputStringBuilder.length() - 1, ']');
            } else {
                jsonInputStringBuilder.append("]");
            }
        }
        jsonInputStringBuilder.append(",");
        return jsonInputStringBuilder;
    }

    /**
     * Mirrors appendListField for maps. Both keys and values are escaped and quoted, so {k=v}
     * gives "key":{"k":"v"}. Entries follow the map's keySet iteration order, and a null value
     * becomes the string "null".
     */
    public static StringBuilder appendMapField(StringBuilder jsonInputStringBuilder, String key, Map<String, String> map) {
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(key);
        jsonInputStringBuilder.append("\"");
        jsonInputStringBuilder.append(":");
        if (map == null) {
            jsonInputStringBuilder.append("\"");
            jsonInputStringBuilder.append("\"");
        } else {
            jsonInputStringBuilder.append("{");
            if (map != null && map.size() > 0) {
                for (String mKey : map.keySet()) {
                    jsonInputStringBuilder.append("\"");
                    jsonInputStringBuilder.append(escape(String.valueOf(mKey)));
                    jsonInputStringBuilder.append("\"");
                    jsonInputStringBuilder.append(":");
                    jsonInputStringBuilder.append("\"");
                    jsonInputStringBuilder.append(escape(String.valueOf(map.get(mKey))));
                    jsonInputStringBuilder.append("\"");
                    jsonInputStringBuilder.append(",");
                }
                // Overwrites the comma left after the last entry with the closing brace, so no
                // empty entry is needed.
                jsonInputStringBuilder.setCharAt(jsonInputStringBuilder.length() - 1, '}');
            } else {
                jsonInputStringBuilder.append("}");
            }
        }
        jsonInputStringBuilder.append(",");
        return jsonInputStringBuilder;
    }

}
