/*
 * Joins two strings, or a string and an int; for example "id" and 7 give "id7".
 */
package compat;

public final class TextUtil {
    private TextUtil() {
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
