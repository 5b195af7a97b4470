/*
 * Turns Bitbucket comments into the two structures RepoModel asks for. groupByKind keeps branch
 * comments, grouped per commit into sorted BranchItem lists. buildTree keeps tree comments and
 * links them into a RefTree: rootless comments become roots keyed by commit and location path, and
 * the rest hang under their parents. Both methods need a label in labels for the key of every
 * comment they keep, because each lookup goes through Check.notNull.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BitbucketModel extends RepoModel {

    public BitbucketModel(
            @NotNull BitbucketSource config,
            @NotNull RemoteConfig remoteConfig,
            @NotNull Platform platform
    ) {
        super(config, remoteConfig, platform);
    }

    @Override
    protected Map groupCommentsByCommit(
            @NotNull Collection items,
            Map labels,
            @NotNull Platform platform
    ) {
        Map groups = new HashMap();

        for (BitbucketComment item : (Collection<BitbucketComment>) items) {
            if (!(item instanceof BitbucketBranchComment)) {
                continue;
            }

            // The first branch comment seen for a commit creates that commit's list.
            List list = (List) groups.computeIfAbsent(
                    item.getCommitId(),
                    k -> new ArrayList()
            );

            list.add(
                    new BranchItem(
                            item,
                            Check.notNull((String) labels.get(item.getKey())),
                            platform
                    )
            );

            // Sorting after each add keeps the list ordered at every step; the end result matches
            // a single sort once all items are added.
            list.sort(RefComparator.INSTANCE);
        }

        return groups;
    }

    @Override
    protected RefTree buildTree(
            @NotNull Collection items,
            Map labels,
            @NotNull Repository3 repo,
            @NotNull Filter filter,
            @NotNull Platform platform
    ) {
        RefTree ref = new RefTree();

        Map map = new HashMap();
        List list = new ArrayList();

        for (BitbucketComment item : (Collection<BitbucketComment>) items) {
            if (!(item instanceof BitbucketTreeComment)) {
                continue;
            }

            BitbucketTreeComment c = (BitbucketTreeComment) item;

            CommitId commitId = c.getCommitId();
            String label = Check.notNull((String) labels.get(item.getKey()));

            RefTreeNode node = new RefTreeNode(
                    c,
                    label,
                    platform
            );

            // Every tree comment gets a node before any link is made, so a parent listed after its
            // child is still found at the lookup below.
            map.put(item, node);

            if (item.getParent() == null) {
                ref.addRoot(
                        commitId,
                        c.getLocation().getPath(),
                        node
                );
            } else {
                list.add(item);
            }
        }

        // Children are attached in getSortKey order, so siblings are added to a parent in that
        // order whatever order the input had.
        list = CollectionSort.sorted(
                list,
                (commit, other) -> IntCompare.compare(
                        ((BitbucketTreeComment) commit).getSortKey(),
                        ((BitbucketTreeComment) other).getSortKey()
                )
        );

        // attach each non-root comment to the node of its parent
        for (BitbucketTreeComment c : (List<BitbucketTreeComment>) list) {
            // Only comments with a non-null parent were put in the list, so this check holds; the
            // parent must itself be a tree comment in items, or its map lookup finds nothing.
            BitbucketComment parent = Check.notNull(c.getParent());

            RefTreeNode child = Check.notNull((RefTreeNode) map.get(c));
            RefTreeNode parentNode = Check.notNull((RefTreeNode) map.get(parent));

            parentNode.addChild(child);
        }

        return ref;
    }
}
