/*
 * Holds branch tips in a hash set and answers position lookups for each branch. find returns the
 * tip of a branch at the highest position not past a given one. findNext returns the tip of the
 * same branch with the smallest position above a given tip's. Both scans keep a running best, so
 * set order does not affect the result except among tips with equal positions.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefEntrySet {
    /**
     * Equal tips collapse into one, as decided by BranchTip's equals and hashCode.
     */
    private final Set tips = new HashSet();

    public void add(@NotNull BranchTip branchTip) {
        tips.add(branchTip);
    }

    @Nullable
    public BranchTip find(@NotNull Branch b, int startPosition) {
        BranchTip result = null;

        for (Iterator it = this.tips.iterator(); it.hasNext(); ) {
            Object position = it.next();
            BranchTip candidate = (BranchTip) position;
            // Given tips at positions 2, 5 and 9 for branch b, find(b, 6) returns 5 and find(b, 1)
            // returns null; on a tie, the first tip seen is kept.
            if (this.matches(candidate, b, startPosition) && (result == null || result.getPosition() < candidate.getPosition())) {
                result = candidate;
            }
        }

        return result;
    }

    private boolean matches(@NotNull BranchTip candidate, @NotNull Branch branch, int pos) {
        return candidate.getBranch().equals(branch) && candidate.getPosition() <= pos;
    }

    @NotNull
    public Collection getEntries() {
        // A read-only view backed by the set, so tips added later show up in it.
        Collection result = Collections.unmodifiableCollection(this.tips);

        return result;
    }

    @Nullable
    public BranchTip findNext(@NotNull BranchTip branchTip) {
        Branch branch = branchTip.getBranch();
        BranchTip result = null;
        Iterator it = this.tips.iterator();

        while (true) {
            BranchTip b;
            do {
                if (!it.hasNext()) {
                    return result;
                }

                Object position = it.next();
                b = (BranchTip) position;
            } while (!b.getBranch().equals(branch) || b.getPosition() <= branchTip.getPosition() || result != null && result.getPosition() <= b.getPosition());

            result = b;
        }
    }
}
