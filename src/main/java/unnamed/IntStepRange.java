package unnamed;

import java.util.Iterator;

/** The ints from first to last by step, both ends included. */
public final class IntStepRange implements Iterable<Integer> {
    public static final IntStepRange EMPTY = new IntStepRange(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntStepRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntStepIterator(first, last, step);
    }
}
