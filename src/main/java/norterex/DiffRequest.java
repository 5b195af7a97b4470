/*
 * Holds one immutable set of diff parameters: a required source ref, optional target, base and
 * merge refs, an optional commit, and an integer range given as start and end. Instances are built
 * only inside this package, as the constructor is package-private, and the class offers getters
 * and no other logic.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffRequest {
    private final RefName sourceRef;
    private final RefName targetRef;
    private final RefName baseRef;
    /**
     * The range bounds are stored as given; nothing here checks that start is not after end.
     */
    private final int rangeStart;
    private final int rangeEnd;
    private final RefName mergeRef;
    private final CommitId commit;

    /**
     * Only sourceRef is declared non-null; every other reference may be null and is passed through
     * unchanged.
     */
    DiffRequest(@NotNull RefName sourceRef, @Nullable RefName targetRef, @Nullable RefName baseRef, int rangeStart, int rangeEnd, @Nullable RefName mergeRef, @Nullable CommitId commit) {
        this.sourceRef = sourceRef;
        this.targetRef = targetRef;
        this.baseRef = baseRef;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.mergeRef = mergeRef;
        this.commit = commit;
    }

    @NotNull
    public RefName getSourceRef() {
        return this.sourceRef;
    }

    @Nullable
    public RefName getTargetRef() {
        return this.targetRef;
    }

    @Nullable
    public RefName getBaseRef() {
        return this.baseRef;
    }

    public int getRangeStart() {
        return this.rangeStart;
    }

    public int getRangeEnd() {
        return this.rangeEnd;
    }

    @Nullable
    public RefName getMergeRef() {
        return this.mergeRef;
    }

    @Nullable
    public CommitId getCommit() {
        return this.commit;
    }
}
