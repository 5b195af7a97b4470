/*
 * Turns a remote repository's comment refs into display structures. groupBranches collects
 * GeneralComment refs into sorted BranchItem lists keyed by commit id. buildTree makes a
 * RefTreeNode for each InlineComment, adds parentless ones as roots keyed by commit id and branch
 * name, and then attaches the rest to their parent nodes in ascending getOrder. Both expect the
 * labels map to hold an entry for every ref name they process.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AzureDevOpsRepoModel extends RepoModel {

    public AzureDevOpsRepoModel(@NotNull RemoteRepo repo, @NotNull RemoteConfig info, @NotNull Platform platform) {
        super(repo, info, platform);
    }

    @Override
    protected Map groupBranches(@NotNull Collection refs, Map labels, @NotNull Platform platform) {
        HashMap items = new HashMap();
        Iterator iterator = refs.iterator();

        while(iterator.hasNext()) {
            // Every element is cast to BranchRef, but only GeneralComment refs are grouped; the
            // rest are skipped.
            BranchRef ref = (BranchRef)iterator.next();
            if(ref instanceof GeneralComment) {
                List list = ((List)items.computeIfAbsent(ref.getCommitId(), (commit) -> {
                    return new ArrayList();
                }));

                String label = (String)Check.notNull((Object)(String)labels.get(ref.getName()));

                BranchItem bi = new BranchItem(ref, label, platform);
                list.add(bi);
                // Re-sorting after each add keeps every list in RefComparator.DEFAULT order; three
                // refs on one commit sort that list three times.
                list.sort(RefComparator.DEFAULT);
            }
        }

        return items;
    }

    @Override
    protected RefTree buildTree(@NotNull Collection refs, Map labels, @NotNull Repository3 repo, @NotNull Filter filter, @NotNull Platform platform) {
        RefTree tree = new RefTree();
        // Maps each InlineComment ref to its node so the second pass can find both child and
        // parent.
        HashMap nodes = new HashMap();
        ArrayList stackedRefs = new ArrayList();
        Iterator iterator = refs.iterator();

        while(iterator.hasNext()) {
            BranchRef ref = (BranchRef)iterator.next();
            if(ref instanceof InlineComment) {
                InlineComment stack = (InlineComment)ref;
                CommitId root = stack.getCommitId();
                String label = (String)Check.notNull((Object)(String)labels.get(ref.getName()));
                RefTreeNode node = new RefTreeNode((InlineComment) ref, label, platform);
                nodes.put(ref, node);
                // Attachment is deferred to a second pass so that every parent node already
                // exists, whatever order the refs arrive in.
                if(ref.getParent() == null) {
                    tree.addRoot(root, stack.getBranch().getName(), node);
                } else {
                    stackedRefs.add((InlineComment) ref);
                }
            }
        }

        // children are attached to their parents in the sorted order
        List sortedRefs = Sorting.sorted(stackedRefs, (Comparator<InlineComment>) (left, right) -> {
            // Ascending getOrder: a child with order 1 is added to its parent before one with
            // order 2.
            return IntCompare.compare(left.getOrder(), right.getOrder());
        });
        Iterator sortedIterator = sortedRefs.iterator();

        while(sortedIterator.hasNext()) {
            InlineComment stacked = (InlineComment)sortedIterator.next();
            BranchRef parent = (BranchRef)Check.notNull(stacked.getParent());
            RefTreeNode node = (RefTreeNode)Check.notNull((RefTreeNode)nodes.get(stacked));
            // The parent must itself be an InlineComment in refs, otherwise this lookup gives
            // null.
            RefTreeNode parentNode = (RefTreeNode)Check.notNull((RefTreeNode)nodes.get(parent));
            parentNode.addChild(node);
        }

        return tree;
    }
}
