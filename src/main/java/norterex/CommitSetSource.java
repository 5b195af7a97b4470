/*
 * Pairs a set of repository rules with a flag that says whether the set is filtered; ALL holds
 * just the root rule and is unfiltered.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The paths of a repository, as rules, whose commits a Log reads.
 */
final class CommitSetSource {
	static final CommitSetSource ALL = new CommitSetSource(Collections.singleton(RepoRule.ROOT), false);

	@NotNull
	private final Set<RepoRule> rules;
	private final boolean filtered;

	@NotNull
	Set<RepoRule> getRules() {
		return rules;
	}

	CommitSetSource(@NotNull Collection<RepoRule> rules, boolean filtered) {
		// The LinkedHashSet keeps the order in which rules first appear and drops duplicates, and
		// the unmodifiable wrapper keeps callers from changing it.
		this.rules = Collections.unmodifiableSet(new LinkedHashSet<>(rules));
		this.filtered = filtered;
	}

	boolean isFiltered() {
		return this.filtered;
	}
}
