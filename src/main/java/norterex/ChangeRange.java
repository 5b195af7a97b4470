/*
 * Value object for a line range [start,end] of a file at a given revision, plus a current position
 * inside it. Equality and hashing cover all five fields.
 */
package norterex;

import java.util.Objects;

/**
 * Filename + [start,end] range + revision
 */
public final class ChangeRange {
    final UrlFactory path;
    final CommitId revision;
    final int start;
    final int end;
    private final int current;

    public ChangeRange(UrlFactory path, CommitId revision, int start, int end, int current) {
        // current may be one past end: with start 3 and end 5, current may be 3 to 6.
        Check.check(start <= current && current <= end+1);
        this.path = path;
        this.revision = revision;
        this.start = start;
        this.end = end;
        this.current = current;
    }

    @Override
    public String toString() {
        return this.path+"@"+this.revision+":{"+this.start+","+this.end+","+this.current+"}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ChangeRange other = (ChangeRange) obj;
        return Objects.equals(path, other.path) &&
                Objects.equals(revision, other.revision) &&
                Objects.equals(start, other.start) &&
                Objects.equals(end, other.end) &&
                Objects.equals(current, other.current);
    }

    @Override
    public int hashCode() {
        // XOR of the field hashes keeps equal ranges hashing equally; path and revision must be
        // non-null here.
        return path.hashCode() ^ revision.hashCode() ^ start ^ end ^ current;
    }

    public UrlFactory getPath() {
        return path;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * The location keeps only revision and path; the range and position are dropped.
     */
    public FileLocation toLocation() {
        return new FileLocation(revision, path);
    }
}
