package E;

public final class d_2 {
    private d_2() {
    }

    public static String m(String first, String second) {
        return first + second;
    }
}
