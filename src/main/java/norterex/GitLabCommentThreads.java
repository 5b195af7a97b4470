/*
 * Turns GitLab comments into the two shapes RepoModel requests: lists of notes grouped by commit,
 * and a tree of review comments with their replies. Both need an accounts map that finds a string
 * for each comment's account. A note with no such entry is logged and aborts the grouping with
 * MissingAccountException. Review comments are placed by commit and file path, and their replies
 * are attached under their parents.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitLabCommentThreads extends RepoModel {
    /**
     * Used only to log a note whose account cannot be found.
     */
    private static final Logger LOG_REFRESH = LoggerFactory.getLogger("norterex.gitlab.log.refresh");

    public GitLabCommentThreads(@NotNull GitLabRepositoryState state, @NotNull RemoteConfig remote, @NotNull Platform platform) {
        super(state, remote, platform);
    }

    @Override
    @Nullable
    protected Map groupCommentsByCommit(@NotNull Collection comments, Map accounts, @NotNull Platform platform) {
        Map map = new HashMap();

        // Only GitLabNote comments are grouped; any other comment type is skipped.
        for (GitLabComment comment : (Collection<GitLabComment>) comments) {
            if (comment instanceof GitLabNote) {
                // The first note seen for a commit creates that commit's list.
                List list = (List)map.computeIfAbsent(comment.getCommitId(), (Function<CommitId, List>) (ref) -> {
                    return new ArrayList();
                });

                GitLabProject project = (GitLabProject) comment.getAccount();

                String s = (String)accounts.get(project);
                // One missing account stops the whole grouping, so the caller never gets a partly
                // built map.
                if (s == null) {
                    LOG_REFRESH.error("No repository account found for comment #" + comment.getId() + " (" + project + "), repositoryToAccount=" + accounts);
                    throw new MissingAccountException("No repository account found for " + comment.getClass());
                }

                list.add(new BranchItem(comment, (String)Check.notNull(s), platform));
                // The list is sorted again after every add, so it is always in RefComparator
                // order.
                list.sort(RefComparator.INSTANCE);
            }
        }

        return map;
    }

    @Override
    @Nullable
    protected RefTree buildTree(@NotNull Collection comments, Map accounts, @NotNull Repository3 repository, @NotNull Filter filter, @NotNull Platform platform) {
        // Top-level comments go into the tree at once, while replies are held back until every
        // node exists, so a reply that comes before its parent in the input still finds the
        // parent's node.
        RefTree tree = new RefTree();
        Map map = new HashMap();
        List list = new ArrayList();

        for (GitLabComment comment : (Collection<GitLabComment>) comments) {
            if (comment instanceof GitLabReviewComment) {
                GitLabReviewComment review = (GitLabReviewComment) comment;
                CommitId commitId = review.getCommitId();
                RefTreeNode node = new RefTreeNode(review, (String)Check.notNull((String)accounts.get(comment.getAccount())), platform);
                map.put(review, node);
                if (review.getParent() == null) {
                    tree.addRoot(commitId, review.getLocation().getPath(), node);
                } else {
                    list.add(review);
                }
            }
        }

        // attach replies to their parent nodes in order
        for (GitLabReviewComment review : (List<GitLabReviewComment>) CollectionSort.sorted(list, (Comparator<GitLabReviewComment>) (r1, r2) -> {
            return IntCompare.compare(r1.getIndex(), r2.getIndex());
        })) {
            // The parent must itself be a review comment from the same collection, or the lookup
            // of its node finds nothing.
            GitLabReplyComment comment = (GitLabReplyComment)Check.notNull(review.getParent());
            RefTreeNode node = (RefTreeNode)Check.notNull((RefTreeNode)map.get(review));
            ((RefTreeNode)Check.notNull((RefTreeNode)map.get(comment))).addChild(node);
        }

        return tree;
    }
}
