/*
 * Shares one Gson instance for serialising objects to JSON and parsing JSON back into a given
 * class.
 */
package fusion.lm.communal.utils.various;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String GsonToString(Object object) {
        return GSON.toJson(object);
    }

    /** 文本不是该实体的 JSON 时返回 null */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            // Parse exceptions are logged and mapped to null, so HttpRequest.post's typed overload
            // treats bad JSON like a failed request.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            LmGameLogger.Ex("GsonUtil", e);
            return null;
        }
    }
}
