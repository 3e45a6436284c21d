/*
 * Small string checks and cleanup for text that comes from the server.
 */
package cn.ralvotro.shikao.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * True for null, blank text and the literal "null" that a JSON null turns into.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Drops the HTML tags of an option's text and decodes the common entities.
     */
    public static String NoHTMLString(String str) {
        if (str == null) {
            return "";
        }
        // Tags go first, so an encoded "&lt;b&gt;" survives as the text "<b>"; &amp; is decoded
        // last, so "&amp;lt;" ends as "&lt;" and not "<".
        return str.replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&")
                .trim();
    }
}
