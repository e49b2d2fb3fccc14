// Stand-in for the editor SDK's generated init class (served nowhere).
package ly.img.android;

public final class PESDKInit {
    public static final String VERSION_NAME = "0";

    private static void init() {
    }
}
