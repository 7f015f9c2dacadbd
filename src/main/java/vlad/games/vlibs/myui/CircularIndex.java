/*
 * An integer index that steps within [minIndex, maxIndex] and wraps to the opposite bound when it
 * goes past either one. stopIndex marks a frozen state: while index equals it, inc and dec do
 * nothing until set, setIndexMin/Max or initMin/Max moves it. roundoffIndex applies the wrap after
 * construction, set, inc and dec, and leaves stopIndex untouched even when it lies outside the
 * range.
 */
package vlad.games.vlibs.myui;

public class CircularIndex {
    private static final String TAG = "__DEBUG__ CircularIndex";

    private int index;
    private final int minIndex, maxIndex, stopIndex;
    private final int step;

    public CircularIndex(final int startIndex, final int step, final int minIndex, final int maxIndex, final int stopIndex) {
        this.minIndex = minIndex;
        this.maxIndex = maxIndex;
        this.step = step;
        this.stopIndex = stopIndex;

        this.index = startIndex;
        // The start value is wrapped as well, e.g. start 10 with range 0..5 becomes 0.
        roundoffIndex();
    }

    public CircularIndex(final int startIndex, final int maxIndex, final int stopIndex) {
        // Uses startIndex as the minimum and a step of 1.
        this(startIndex, 1, startIndex, maxIndex, stopIndex);
    }

    public int get() {
        return this.index;
    }

    public void set(final int index) {
        this.index = index;
        roundoffIndex();
    }

    public void setIndexMin() {
        this.index = this.minIndex;
    }

    public void setIndexMax() {
        this.index = this.maxIndex;
    }

    public void inc() {
        if (this.index == this.stopIndex) {
            return;
        }

        // The wrap jumps to the bound instead of carrying the remainder: with range 0..5 and step
        // 2, index 4 goes to 6 and then to 0, not 1.
        this.index += this.step;
        roundoffIndex();
    }

    public void dec() {
        if (this.index == this.stopIndex) {
            return;
        }

        this.index -= this.step;
        roundoffIndex();
    }

    public void stop() {
        this.index = this.stopIndex;
    }

    public void initMin() {
        this.index = this.minIndex;
    }

    public void initMax() {
        this.index = this.maxIndex;
    }

    public boolean isMin() {
        return this.index == this.minIndex;
    }

    public boolean isMax() {
        return this.index == this.maxIndex;
    }

    public boolean isStop() {
        return this.index == this.stopIndex;
    }

    private void roundoffIndex() {
        // Checked before the range so that a stopIndex outside [minIndex, maxIndex], such as -1,
        // is kept as set.
        if (this.index == this.stopIndex) {
            return;
        }

        if (this.index < this.minIndex) {
            this.index = this.maxIndex;
        } else if (this.index > this.maxIndex) {
            this.index = this.minIndex;
        }
    }

    @Override
    public String toString() {
        return String.format("[index:%s, minIndex:%s, maxIndex:%s, stopIndex:%s, step:%s]", this.index, this.minIndex, this.maxIndex, this.stopIndex, this.step);
    }
}
