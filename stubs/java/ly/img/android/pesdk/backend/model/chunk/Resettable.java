// Stand-in for the editor SDK's pooled-object interface (served nowhere).
package ly.img.android.pesdk.backend.model.chunk;

public interface Resettable {
    void reset();
}
