/*
 * Marks dump entries of values whose content is not persisted.
 */
package ly.img.android.pesdk.backend.model.state.manager

internal sealed interface NonPersistentWrapper {
  data class Value(val value: Any?) : NonPersistentWrapper
  object Empty : NonPersistentWrapper
}
