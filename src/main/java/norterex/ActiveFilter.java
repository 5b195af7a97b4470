/*
 * Decides whether a log graph node passes a text filter by testing the enabled parts in a fixed
 * order, and caches each answer by commit id. GraphFilter supplies the ref, file-path and
 * file-content checks, and TextMatcher the string tests. Setting invalidated from any thread makes
 * the next matches call drop the cache, so answers computed for an earlier state are not reused.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's filter as the user last set it: a commit matches when one of the chosen parts (refs, author, committer,
 * message, id, changed file paths, changed lines) matches the text. Answers are remembered per commit until the
 * filter is invalidated.
 */
final class ActiveFilter implements RevisionFilterSource, RevisionSource {
	@NotNull
	private final GraphFilter owner;
	@NotNull
	private final String filterText;
	private final boolean filterRefs;
	private final boolean filterAuthors;
	private final boolean filterContent;
	private final boolean filterCommitters;
	private final boolean filterFiles;
	private final boolean filterDescriptions;
	private final boolean filterCommitId;
	@NotNull
	private final Predicate predicate;
	/**
	 * Answers per commit id; read and written only inside the synchronized matches.
	 */
	private final Map<CommitId, Boolean> matches = new HashMap<>();
	/**
	 * Volatile, so a flag set on another thread is seen by the next matches call, which clears the
	 * cache and resets the flag.
	 */
	volatile boolean invalidated;

	ActiveFilter(@NotNull GraphFilter owner, @NotNull String filterText, @NotNull FilterOptions options,
	             boolean filterRefs, boolean filterAuthors, boolean filterContent, boolean filterCommitters, boolean filterFiles,
	             boolean filterDescriptions, boolean filterCommitId, @NotNull Predicate predicate) {
		this.owner = owner;
		this.filterText = filterText;
		this.filterRefs = filterRefs;
		this.filterAuthors = filterAuthors;
		this.filterContent = filterContent;
		this.filterCommitters = filterCommitters;
		this.filterFiles = filterFiles;
		this.filterDescriptions = filterDescriptions;
		this.filterCommitId = filterCommitId;
		this.predicate = predicate;
	}

	@NotNull
	@Override
	public RevisionSource getRevisionSource() {
		return this;
	}

	@Override
	public synchronized boolean matches(@NotNull GraphNode node, @NotNull GitRepository repository, ProtocolFlags protocolFlags) throws GitException {
		// The cache is cleared here, under the lock, rather than where the flag is set.
		if (invalidated) {
			matches.clear();
			invalidated = false;
		}
		final CommitId commitId = node.getCommitId();
		// Nodes without a commit id are neither looked up nor stored, so their answer is
		// recomputed on every call.
		final Boolean known = commitId != null ? matches.get(commitId) : null;
		if (known != null) {
			return known;
		}
		final boolean matched = matchesNow(node, repository, protocolFlags);
		if (commitId != null) {
			matches.put(commitId, matched);
		}
		return matched;
	}

	@SuppressWarnings("unchecked")
	private boolean matchesNow(@NotNull GraphNode node, @NotNull GitRepository repository, ProtocolFlags protocolFlags) throws GitException {
		final CommitInfo record = node.getRecord();
		// Checks on data the node already holds run first. The file checks, which need the
		// repository, run last and only when nothing earlier matched.
		if (filterRefs && GraphFilter.anyMatch(node.getRefs(), predicate)) {
			return true;
		}
		if (filterAuthors && (TextMatcher.matches(node.getAuthorName(), predicate) || TextMatcher.matches(node.getAuthorEmail(), predicate))) {
			return true;
		}
		if (filterCommitters && record != null && record.getCommitterRef() != null && TextMatcher.matches(record.getCommitterRef().toString(), predicate)) {
			return true;
		}
		if (filterDescriptions && record != null && TextMatcher.matches(record.getMessage(), predicate)) {
			return true;
		}
		if (filterCommitId && node.getCommitId() != null && predicate.test(node.getCommitId().getHash())) {
			return true;
		}
		// Without a commit id there are no changed files to examine, so the path and content
		// filters cannot match.
		if (node.getCommitId() == null) {
			return false;
		}
		if (filterFiles && GraphFilter.matchesFileFilter(node, repository, predicate, protocolFlags)) {
			return true;
		}
		// Content is tried only after the path check fails. For example, text that matches a
		// changed file's name returns true before any changed line is examined.
		return filterContent && GraphFilter.matchesFileContent(node, repository, predicate, protocolFlags);
	}

	/**
	 * Supplies no renderer for any repository.
	 */
	@Nullable
	@Override
	public NodeFactory createRenderer(GitRepository2 repository) {
		return null;
	}

	@Override
	public String toString() {
		return "filter '" + filterText + "' of " + owner.getOptions().getKey();
	}
}
