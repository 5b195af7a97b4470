/*
 * Returns a commit's parents with repeated parent ids removed, logging each dropped duplicate.
 * Null, empty, single-parent and distinct two-parent arrays are returned unchanged without
 * copying.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevCommitList;
import org.jetbrains.annotations.NotNull;

public class TopoCommits {
	private static final Logger log = LoggerFactory.getLogger("git.core.topocommit");

	public static RevCommit[] uniqueParents(RevCommit rc) {
		// returns the commit's parents with duplicates removed
		final RevCommit[] parents = rc.getParents();
		if (parents == null) {
			return parents;
		}
		if (parents.length <= 1) {
			return parents;
		}
		// Only arrays that may hold duplicates reach dedupeParents. Example: parents [A, A] become
		// [A].
		if (parents.length == 2 && !AnyObjectId.isEqual(parents[0], parents[1])) {
			return parents;
		}

		return (RevCommit[]) dedupeParents(rc, parents).toArray(new RevCommit[0]);
	}

	@NotNull
	private static List dedupeParents(RevCommit rc, RevCommit[] parents) {
		// Compares each parent against those already kept, so the first occurrence wins and the
		// original order is kept.
		final List pl = new RevCommitList();
		for (final RevCommit p : parents) {
			boolean exclude = false;
			for (final Object r : pl) {
				if (AnyObjectId.isEqual(p, (RevCommit) r)) {
					exclude = true;
					break;
				}
			}
			if (exclude) {
				log.warn("Skipping duplicate parents " + p.name() + " for commit " + rc.name());
			} else {
				pl.add(p);
			}
		}

		return pl;
	}
}
