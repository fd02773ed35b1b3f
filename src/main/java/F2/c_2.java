package F2;

public final class c_2 {
    private c_2() {
    }

    public static void e(Object value, String parameterName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + parameterName);
        }
    }
}
