// Stand-in for the editor SDK's render request interfaces (served nowhere).
package ly.img.android.pesdk.backend.operator.rox.models;

public interface RequestI {
    Requested asRequested();

    void recycle();
}
