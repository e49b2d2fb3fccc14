// Stand-in for the editor SDK's licence internals (served nowhere): the products a licence names.
package ly.img.android;

public enum i_2 {
    PESDK,
    VESDK
}
