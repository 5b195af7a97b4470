/*
 * Builds the texts naming the "ours" and "theirs" sides of a conflict from the repository state.
 * create reads the commit list and merge info, detects a rebase being continued, and builds both
 * BranchLabels. The constructor then exchanges the labels when that rebase is shown swapped.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResolveLabels {

    @NotNull
    private final CommitId ourCommit;
    @NotNull
    private final CommitId theirCommit;
    private final BranchLabel oursLabel;
    private final BranchLabel theirsLabel;
    private final boolean swapped;

    public static ResolveLabels create(@NotNull SideSwapSource listener, GitRepository2 repository) throws GitException {
        final boolean swapped = listener.isSwapped();
        // The list is read as commit ids: with exactly two, index 0 is ours and index 1 is theirs.
        List parents = repository.listObjects(true);
        boolean isRebaseContinue = false;
        RefName currentHead = repository.getCommitHead();
        MergeInfo msgSource = MergeInfo.forRepository(repository);

        String mergeHead = msgSource != null ? msgSource.getBranchName() : null;
        // A branch name from the merge info replaces the current head in the labels.
        if (mergeHead != null) {
            currentHead = RefName.fromString(mergeHead);
        }

        // Fewer than two commits plus merge info is treated as a continued rebase. With one entry,
        // for example, the list becomes the required head followed by the commit recorded in the
        // merge info.
        if (parents.size() < 2 && msgSource != null) {
            CommitId originalHead = msgSource.getCommit();
            isRebaseContinue = true;
            parents = Arrays.asList(repository.requireHead(), originalHead);
        }

        // Any size other than two leaves both commits null, and appendCommit then adds no commit
        // text.
        CommitId oursCommit = parents.size() == 2 ? (CommitId) parents.get(0) : null;
        CommitId theirsCommit = parents.size() == 2 ? (CommitId) parents.get(1) : null;
        BranchLabel oursLabel = buildOursLabel(currentHead, oursCommit, isRebaseContinue, swapped);
        BranchLabel theirsLabel = buildTheirsLabel(currentHead, repository, theirsCommit, isRebaseContinue, swapped);
        // Swapping applies only to a continued rebase; in a merge the listener's flag changes
        // neither the label texts nor their order.
        boolean appliedSwapped = isRebaseContinue && swapped;
        return new ResolveLabels(oursCommit, theirsCommit, oursLabel, theirsLabel, appliedSwapped);
    }

    private ResolveLabels(@Nullable CommitId ourCommit, @Nullable CommitId theirCommit, BranchLabel oursLabel, BranchLabel theirsLabel, boolean swapped) {
        // Commits are stored as given even when swapped; only the labels change places.
        this.ourCommit = ourCommit;
        this.theirCommit = theirCommit;
        // when swapped, the displayed sides exchange their labels
        this.oursLabel = swapped ? theirsLabel : oursLabel;
        this.theirsLabel = swapped ? oursLabel : theirsLabel;
        this.swapped = swapped;
    }

    @NotNull
    public String getOursLabel(boolean lowerCase) {
        String oursText = this.oursLabel.getText(lowerCase);
        return oursText;
    }

    @NotNull
    public String getTheirsLabel(boolean lowerCase) {
        String theirText = this.theirsLabel.getText(lowerCase);
        return theirText;
    }

    public boolean isSwapped() {
        return this.swapped;
    }

    /**
     * A label starting with a branch short name keeps its case, while the generic texts may be
     * lowercased. With no head, for example, the text is "Current branch ("ours", <commit>)",
     * which lower-case callers see as "current branch ...". In a rebase the side word becomes
     * "theirs" when swapped, matching the constructor exchanging the labels.
     */
    private static BranchLabel buildOursLabel(@Nullable RefName currentHead, @Nullable CommitId ourCommit, boolean isRebaseContinue, boolean swapped) {
        StringBuilder builder = new StringBuilder();
        boolean lowerCase = true;
        if (isRebaseContinue) {
            builder.append("Rebase target ");
            builder.append("(\"");
            builder.append(swapped ? "theirs" : "ours");
            builder.append("\"");
            appendCommit(ourCommit, builder);
            builder.append(")");
        } else {
            String shortName;
            if (currentHead != null) {
                shortName = currentHead.getShortName();
                builder.append(shortName);
                lowerCase = false;
            } else {
                builder.append("Current branch");
            }

            builder.append(" (\"ours\"");
            appendCommit(ourCommit, builder);
            builder.append(")");
        }

        return new BranchLabel(builder.toString(), lowerCase);
    }

    /**
     * Rebase labels name the head's branch, or "?" without one. Otherwise the merge heads decide:
     * none gives "Theirs" plus the commit with no quoted side word, several give "Merge Sources",
     * and one gives the ref name found for it or "Merge source".
     */
    private static BranchLabel buildTheirsLabel(@Nullable RefName currentHead, GitRepository2 repository, @Nullable CommitId theirCommit, boolean isRebaseContinue, boolean swapped) {
        StringBuilder builder = new StringBuilder();
        boolean lowerCase = true;
        if (isRebaseContinue) {
            builder.append("Rebased branch '");
            builder.append(currentHead != null ? currentHead.getBranchName() : "?");
            builder.append("' (\"");
            builder.append(swapped ? "ours" : "theirs");
            builder.append("\"");
            appendCommit(theirCommit, builder);
            builder.append(")");
        } else {
            List mergeHeads = repository.listObjects(false);
            if (mergeHeads.isEmpty()) {
                builder.append("Theirs");
                appendCommit(theirCommit, builder);
            } else {
                if (mergeHeads.size() != 1) {
                    builder.append("Merge Sources");
                } else {
                    CommitId mergeHead = (CommitId) mergeHeads.get(0);
                    RefFilter refFilter = RefFilter.load(repository.getRepository(), true);
                    String branchName = RefLookup.findRef(mergeHead, refFilter);
                    if (branchName != null) {
                        builder.append(branchName);
                        lowerCase = false;
                    } else {
                        builder.append("Merge source");
                    }
                }

                builder.append(" (\"theirs\"");
                appendCommit(theirCommit, builder);
                builder.append(")");
            }
        }

        return new BranchLabel(builder.toString(), lowerCase);
    }

    /**
     * Adds ", " and the formatted commit, or nothing for null.
     */
    private static void appendCommit(@Nullable CommitId ourCommit, StringBuilder builder) {
        if (ourCommit == null) {
            return;
        }

        builder.append(", ");
        builder.append(CommitFormatter.format(ourCommit));
    }
}
