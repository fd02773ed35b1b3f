package compat;

public final class TextUtil {
    private TextUtil() {
    }

    public static String concat(String text, int number) {
        return text + number;
    }
}
