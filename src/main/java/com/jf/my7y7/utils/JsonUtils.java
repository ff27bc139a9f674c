/*
 * Reads one field from a JSONObject, choosing the typed getter from the runtime class of a default
 * value and falling back to that default when the field is missing or JSON null.
 */
package com.jf.my7y7.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json值处理
 */
public class JsonUtils {
    /**
     * 获取json某字段值，字段为空时返回默认值
     */
    public static Object getObjectValue(JSONObject jsonObject, String key, Object defaultObject) {

        // The default picks the getter, so it must not be null, or getClass throws
        // NullPointerException.
        String type = defaultObject.getClass().getSimpleName();

        try {

            // isNull is true for both an absent key and an explicit JSON null.
            if ("String".equals(type)) {
                return jsonObject.isNull(key) ? defaultObject : jsonObject.getString(key);
            } else if ("Integer".equals(type)) {
                return jsonObject.isNull(key) ? defaultObject : jsonObject.getInt(key);
            } else if ("Boolean".equals(type)) {
                return jsonObject.isNull(key) ? defaultObject : jsonObject.getBoolean(key);
            } else if ("Double".equals(type)) {
                return jsonObject.isNull(key) ? defaultObject : jsonObject.getDouble(key);
            } else if ("Long".equals(type)) {
                return jsonObject.isNull(key) ? defaultObject : jsonObject.getLong(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for any other default type, such as Float, or when a getter throws; for example,
        // key "n" holding "abc" with default 0 returns null.
        return null;
    }

}
