package norterex;

/**
 * A tracked entry the walk of a working tree did not meet, kept to be reported after it: the folder holding it,
 * that folder's location, the entry, and whether the folder exists.
 */
public final class PendingEntry {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public PendingEntry(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public String toString() {
        return third + " in " + first + " (" + second + ")";
    }
}
