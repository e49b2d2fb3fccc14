/*
 * Lazy layout item provider that reads delegate.value again on every access. Assigning a new
 * provider to the State therefore redirects later calls without rebuilding this object.
 */
package app.compose2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

// Forwards every call to the provider currently held by [delegate].
@ExperimentalFoundationApi
internal class DelegatingItemProvider(
    private val delegate: State<LazyLayoutItemProvider>
) : LazyLayoutItemProvider {

    /**
     * Reading the count inside composition or a snapshot observer records a read of the State, so
     * replacing the provider invalidates those readers.
     */
    override val itemCount: Int get() = delegate.value.itemCount

    @Composable
    override fun Item(index: Int) {
        delegate.value.Item(index)
    }

    override fun getKey(index: Int): Any = delegate.value.getKey(index)

    override fun getContentType(index: Int): Any? = delegate.value.getContentType(index)

    override val keyToIndexMap: Map<Any, Int> get() = delegate.value.keyToIndexMap
}
