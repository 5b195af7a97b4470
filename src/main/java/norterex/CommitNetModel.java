/*
 * The read side of the commit net: ref commits, tracking and divergence info, push state, subtree
 * prefixes, row positions and walks over loaded commits.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitNetModel {
    @NotNull
    RefModel getGraph();

    @NotNull
    Set getRefs();

    @Nullable
    RefEntry findRef(@NotNull CommitId commitId);

    /**
     * CommitNet answers with the commit node's level, or -1 when the ref cannot be resolved.
     */
    int indexOf(RefEntry reference);

    @Nullable
    DiffRequest getRefInfo(@NotNull RefName refName);

    @Nullable
    HeadInfo getHeadInfo();

    int getRefCount(@NotNull RefEntry ref);

    void walkRef(@NotNull RefEntry ref, @NotNull RefEntryVisitor visitor) throws GitException;

    /**
     * CommitNet gives unknown for commits it has not loaded.
     */
    @NotNull
    TrackingState getRefState(@NotNull RefEntry ref);

    @NotNull
    SubtreeState getPrefixInfo(@NotNull CommitId commitId);

    @NotNull
    SubtreeState getRefPrefixes(@NotNull RefEntry ref);

    @Nullable
    CommitId getHeadCommit();

    @Nullable
    CommitId getCommitOf(@NotNull RefName refName);

    void walkRefs(@NotNull Set refs, @NotNull RefEntryConsumer consumer);

    @NotNull
    RevisionVisitor getCommitStore();

    int countNodes();

    @NotNull
    WalkContext getWalkContext();

    /**
     * Which refs the Log shows for a HEAD at the given commit.
     */
    @NotNull
    RefLimits getRefLimits(@Nullable CommitId headId);

    int getCommitCount();

    @NotNull
    RowRange getRowRange();

    /**
     * Walks from the given commits to their parents, children before parents.
     */
    void walk(@NotNull Set starts, @NotNull NodeCallback callback);

    /**
     * The row is the node's level, the same value indexOf gives for a ref.
     */
    int getRow(@NotNull CommitNode commit);

    @Nullable
    CommitNode findCommit(@NotNull CommitId commitId);

    /**
     * The commit the ref points to.
     */
    @Nullable
    CommitId indexOf(@NotNull RefName ref);
}
