// Stand-in for the social SDK's text utilities (PlayPhone MultiNet, not on Maven Central),
// written on Android's org.json and java.net.
package unnamed;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * JSON string quoting, URL encoding, parameter parsing and template filling.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /** The text as a quoted JSON string literal; null gives "null". */
    public static String escape(String text) {
        return text == null ? "null" : JSONObject.quote(text);
    }

    /** The text URL-encoded as UTF-8 (spaces become '+'). */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses "name=value&amp;name=value" with URL-decoded names and values. A pair without '=' gets
     * the value ""; a later pair replaces an earlier one of the same name.
     */
    public static HashMap parseParams(String params) throws UnsupportedEncodingException {
        HashMap<String, String> result = new HashMap<String, String>();
        if (params == null || params.length() == 0)
            return result;
        for (String pair : params.split("&")) {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    /** The text as a decimal long, or the default when it is null or not a number. */
    public static long parseLong(String text, long defaultValue) {
        if (text == null)
            return defaultValue;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The template with every occurrence of the parameter name replaced by the value. */
    public static String replaceParam(String template, String name, String value) {
        if (template == null)
            return null;
        return template.replace(name, value == null ? "" : value);
    }
}
