// Stand-in for a small value type of an outside date utility (util.date): two ints that belong
// together, here a year (first) and a month (second).
package util.date;

/**
 * An immutable pair of ints.
 */
public class DatePair {

    private final int first;
    private final int second;

    public DatePair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
