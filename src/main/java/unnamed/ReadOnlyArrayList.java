/*
 * Presents an array as a List without copying it: get and size go straight to the array, while
 * AbstractList supplies the rest, whose add and set throw UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

final class ReadOnlyArrayList<T> extends AbstractList<T> implements RandomAccess {
    private final T[] elements;


    ReadOnlyArrayList(T[] elements) {
        this.elements = elements;
    }

    // Compares by identity, not by equals
    @Override
    public final boolean contains(Object object) {
        boolean found = false;
        T[] elements = this.elements;
        for (T element : elements) {
            // Reference comparison, so a null argument matches a null element.
            if (element == object) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public final T get(int index) {
        return this.elements[index];
    }

    @Override
    public final int size() {
        return this.elements.length;
    }
}
