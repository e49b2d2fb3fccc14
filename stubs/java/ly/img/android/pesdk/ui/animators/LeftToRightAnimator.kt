// Stand-in for the editor SDK's list item animator (served nowhere): the default animator.
package ly.img.android.pesdk.ui.animators

import androidx.recyclerview.widget.DefaultItemAnimator

class LeftToRightAnimator : DefaultItemAnimator()
