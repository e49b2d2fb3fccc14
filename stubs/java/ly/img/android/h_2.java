// Stand-in for the editor SDK's licence internals (served nowhere): the validator, which refuses every licence.
package ly.img.android;

public final class h_2 {
    public a_2 a(g_2 license) {
        return new a_2("No valid license found for this app.");
    }

    public static final class a_2 {
        private final String message;

        public a_2(String message) {
            this.message = message;
        }

        public boolean b() {
            return false;
        }

        public String a() {
            return message;
        }
    }
}
