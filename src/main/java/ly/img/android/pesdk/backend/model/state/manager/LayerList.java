package ly.img.android.pesdk.backend.model.state.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

public final class LayerList extends ArrayList<AbsLayerSettings> {
    private static final int POOL_SIZE = 1000;
    /**
     * Shared by every LayerList and guarded by locking the array itself; holds at most 1000
     * released iterators.
     */
    public static final LayerList.PooledIterator[] iteratorPool = new LayerList.PooledIterator[POOL_SIZE];

    public LayerList(LayerListSettings layerListSettings) {
    }

    /**
     * Returns an iterator over the objects in this list in proper sequence.
     */
    @NonNull
    @Override
    public Iterator<AbsLayerSettings> iterator() {
        return obtainIterator();
    }

    public PooledIterator obtainIterator() {
        synchronized (LayerList.iteratorPool) {
            // The first filled slot is emptied as soon as it is read, and its iterator is reused
            // only if it was released to the pool.
            for (int i = 0; i < POOL_SIZE; i++) {
                LayerList.PooledIterator layerIterator = LayerList.iteratorPool[i];
                if (layerIterator != null) {
                    LayerList.iteratorPool[i] = null;
                    if (layerIterator.pooled) {
                        layerIterator.layerList = this;
                        // Size is captured here: layers added later are not visited, and removing
                        // layers during iteration can make get() fail.
                        layerIterator.size = size();
                        layerIterator.position = 0;
                        return layerIterator;
                    }
                }
            }
        }
        // Reached when no pooled iterator was found; the new iterator joins the pool only after
        // hasNext() returns false.
        return new LayerList.PooledIterator(this);
    }

    public int topLayerIndex() {
        // Returns -1 for an empty list.
        return size() - 1;
    }

    /**
     * An iterator for the Layer list
     */
    public static final class PooledIterator implements Iterator {
        public volatile boolean pooled = false;
        @Nullable
        public LayerList layerList;
        public int size = 0;
        public int position = 0;

        public PooledIterator(LayerList layerList) {
            this.layerList = layerList;
            size = layerList.size();
            position = 0;
        }

        /**
         * Returns {@code true} if the iteration has more elements. Once exhausted,
         * the iterator puts itself back into the pool.
         *
         * @return {@code true} if the iteration has more elements
         */
        @Override
        public final boolean hasNext() {
            if (position < size) {
                return true;
            }

            // An iterator abandoned before hasNext() returns false never reaches the pool, and one
            // released while all slots are full is not stored.
            if (!pooled) {
                synchronized (LayerList.iteratorPool) {
                    pooled = true;
                    layerList = null;

                    for (int i = 0; i < LayerList.POOL_SIZE; i++) {
                        if (LayerList.iteratorPool[i] == null) {
                            LayerList.iteratorPool[i] = PooledIterator.this;
                            break;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Returns the next element in the iteration.
         *
         * @return the next element in the iteration, or {@code null} once released to the pool
         */
        @Override
        public final Object next() {
            // No bounds check against size is made here. remove() is not overridden, so the
            // Iterator default throws UnsupportedOperationException.
            return layerList != null ? layerList.get(position++) : null;
        }
    }
}
