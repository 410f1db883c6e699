/*
 * Iterates from first toward last by step and ends when nextValue equals finalValue; hasMore
 * starts false when first already lies past last in the step's direction.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Steps through an {@link IntStepRange}; callers may drive its public fields by hand. */
public final class IntStepIterator implements Iterator<Integer> {
    public final int step;
    public final int finalValue;
    public boolean hasMore;
    public int nextValue;

    public IntStepIterator(int first, int last, int step) {
        this.step = step;
        this.finalValue = last;
        // For first 1, last 0, step 1, hasMore is false and nextValue is parked at last, so next()
        // throws at once.
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        // Iteration ends only by landing exactly on finalValue, so last must be reachable from
        // first in whole steps.
        if (value == finalValue) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
