/*
 * Walks a CompactHashMap's slots from index 0 up to size minus one, and each subclass chooses what
 * a slot yields through valueAt. Both next and remove first compare the map's modCount with the
 * count this iterator expects, and fail fast if they differ. A nextIndex of -1 means iteration is
 * over.
 */
package com.android.launcher3;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class MapIterator<T> implements Iterator<T> {
    public int expectedModCount;
    public int lastIndex;
    public final CompactHashMap map;
    public int nextIndex;

    public MapIterator(CompactHashMap map, IterationHelper iterationHelper) {
        this.map = map;
        this.expectedModCount = map.modCount;
        // An empty map starts at -1, so hasNext is false at once.
        this.nextIndex = map.isEmpty() ? -1 : 0;
        this.lastIndex = -1;
    }

    @Override
    public boolean hasNext() {
        return this.nextIndex >= 0;
    }

    @Override
    public T next() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        } else if (hasNext()) {
            this.lastIndex = this.nextIndex;
            T result = valueAt(this.nextIndex);
            int following = this.nextIndex + 1;
            // With size 3, returning slot 2 gives following 3, which is not below size, so
            // nextIndex becomes -1 and iteration ends.
            this.nextIndex = following >= this.map.size ? -1 : following;
            return result;
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        // lastIndex is -1 before the first next and after each remove, so remove needs a fresh
        // next call each time.
        Preconditions.checkState(this.lastIndex >= 0, "no calls to next() since the last call to remove()");
        this.expectedModCount += 32;
        CompactHashMap compactHashMap = this.map;
        compactHashMap.remove(compactHashMap.keys[this.lastIndex]);
        // Removal moves the last entry into the freed slot, so step back one
        this.nextIndex--;
        // Resetting lastIndex makes a second remove without an intervening next fail the state
        // check above.
        this.lastIndex = -1;
    }

    public abstract T valueAt(int i);
}
