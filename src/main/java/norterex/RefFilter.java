/*
 * Loads a repository's refs, drops tags and remote branches rejected by configured include/exclude
 * regexes, and resolves each remaining ref to a commit, plus tag details for annotated tags. The
 * result is a map from ref name to commit, with a second map for tag info. load is the entry
 * point: it compiles the patterns, times repository.getRefs, runs each ref through resolveRef,
 * then adds HEAD and the current branch via readHead. The instance accessors and the static
 * helpers only read the maps built there. Refs that cannot be resolved are logged and skipped
 * instead of failing the load.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filtered ref-name to commit map.
 */
public class RefFilter {
	private static final Comparator nameComparator = Comparator.comparing(RefName::getFullName);

	private static final Logger log = LoggerFactory.getLogger("norterex.core");

	/**
	 * Read once when the class is initialised. When false, resolveRef parses no objects: the ref's
	 * own object id goes unpeeled to CacheIds.toCommitId, and no tag info is ever produced.
	 */
	private static final boolean loadTagDetails = new @QPropDescB(key = "core.tags.loadDetails", def = true, desc = "By default, NorteRex will load and display the tag author and message for annotated tags. For large repositories, this may be expensive. Set this option to `false` to skip loading this information.") TagDetailsSetting().getValue();

	private final CommitId currentCommit;
	private final RefName currentBranch;
	/**
	 * Maps RefName to CommitId for every ref that was kept and resolved, plus HEAD and possibly
	 * the current branch, which load adds.
	 */
	private final Map commits;
	/**
	 * Maps RefName to TagInfo, only for tag names whose ref points at an annotated tag object;
	 * lightweight tags have no entry.
	 */
	private final Map tags;
	@NotNull
	private final RefName refName;

	/**
	 * Covers only the repository.getRefs call, not resolving or filtering the refs.
	 */
	private final long loadMillis;

	@NotNull
	private String expression = "";
	private final List<Consumer<RefFilter>> changeListeners = new CopyOnWriteArrayList<>();

	/**
	 * Snapshot with no current commit or branch, empty maps and zero load time; the ref name comes
	 * from ConfigSource.getRefName with a null config.
	 */
	public static RefFilter empty() {
		return new RefFilter(null, null, Collections.emptyMap(), Collections.emptyMap(), ConfigSource.getRefName((ConfigSource) null), 0);
	}

	/**
	 * The given refs with their commits, with no current commit or branch and no tag details.
	 */
	public static RefFilter of(@NotNull Map<RefName, CommitId> commits) {
		return new RefFilter(null, null, commits, Collections.emptyMap(), ConfigSource.getRefName((ConfigSource) null), 0);
	}

	/**
	 * Reads a list of refs from a repository while applying filters.
	 */
	public static RefFilter load(GitRepository repository, boolean applyLimits) {
		final ConfigSource config = repository.getConfig();

		final Pattern remoteExclude;
		final Pattern remoteInclude;
		final Pattern tagExclude;
		final Pattern tagInclude;
		// Without limits every pattern is null, so isExcluded returns false and nothing is
		// filtered. A missing or invalid config value also yields a null pattern.
		if (applyLimits) {
			remoteExclude = compilePattern(config.getString("norterex", "refLimit", "remoteBranchExcludeRegEx"));
			remoteInclude = compilePattern(config.getString("norterex", "refLimit", "remoteBranchIncludeRegEx"));
			tagExclude = compilePattern(config.getString("norterex", "refLimit", "tagExcludeRegEx"));
			tagInclude = compilePattern(config.getString("norterex", "refLimit", "tagIncludeRegEx"));
		} else {
			remoteExclude = null;
			remoteInclude = null;
			tagExclude = null;
			tagInclude = null;
		}

		final Map commits = new HashMap();
		final Map tags = new HashMap();

		final long beginMillis = System.currentTimeMillis();
		List refs = repository.getRefs();
		final long endMillis = System.currentTimeMillis();

		for (Ref ref : (List<Ref>) refs) {
			final RefName refName = RefName.of(ref.getName());

			final String simpleName = refName.getShortName();
			// && binds tighter than ||, so only tags and remote branches are tested; local
			// branches are always kept.
			if (refName.isTag() && isExcluded(simpleName, tagInclude, tagExclude)
					|| refName.isRemote(false) && isExcluded(simpleName, remoteInclude, remoteExclude)) {
				log.debug(" ... excluded by regex.");
				continue;
			}

			final DiffResultPair resolution = resolveRef(ref, repository);

			// For resolveRef, first holds the commit and second the RevTag; a null commit means
			// the ref could not be resolved and it is skipped.
			final CommitId commit = (CommitId) resolution.first;
			if (commit == null) {
				continue;
			}

			final RevTag tag = (RevTag) resolution.second;

			if (tag != null && refName.isTag()) {
				final TagInfo tagInfo = TagInfo.fromTag(tag);
				tags.put(refName, tagInfo);
			}

			commits.put(refName, commit);
		}

		// readHead uses the opposite order from resolveRef: first is the branch name and second
		// the commit.
		final DiffResultPair resolution = readHead(repository);
		final RefName currentBranch = (RefName) resolution.first;
		final CommitId currentCommit = (CommitId) resolution.second;
		if (currentCommit != null) {
			commits.put(RefName.HEAD, currentCommit);
			// Example: HEAD points to refs/heads/main, but getRefs did not return main. Main is
			// then added with HEAD's commit, so later lookups of the current branch still find it.
			if (currentBranch != null && !commits.containsKey(currentBranch)) {
				log.warn("The current branch '" + currentBranch + "' is not present in the read ref-state; this may indicate a temporary inconsistency in the repository. The internal ref-state will now be fixed to include the current branch, too.");
				commits.put(currentBranch, currentCommit);
			}
		}

		final RefName refName = ConfigSource.getRefName(config);
		return new RefFilter(currentCommit, currentBranch, commits, tags, refName, endMillis - beginMillis);
	}

	@Nullable
	public static TagInfo readTag(RefName tagRefName, GitRepository repository) {
		// Non-tag names return null without touching the repository.
		if (!tagRefName.isTag()) {
			return null;
		}

		try {
			final Ref ref = repository.findRef(tagRefName.getFullName());
			if (ref == null) {
				log.warn("Ref '" + tagRefName.getFullName() + "' not found anymore.");
				return null;
			}
			// With loadTagDetails false, resolveRef never returns a tag, so this yields null.
			final RevTag tag = (RevTag) resolveRef(ref, repository).second;
			return tag != null ? TagInfo.fromTag(tag) : null;
		} catch (IOException | IllegalArgumentException e) {
			log.error(e.getMessage());
			return null;
		}
	}

	@Nullable
	public static CommitId readCommit(@NotNull GitRepository repository, @NotNull Ref ref) {
		// Null when the ref has no id, is missing, or does not peel to a commit.
		return (CommitId) resolveRef(ref, repository).first;
	}

	@NotNull
	@SneakyThrows
	public static DiffResultPair readHead(GitRepository repository) {
		try {
			final Ref headRef = repository.exactRef("HEAD");
			if (headRef == null) {
				return new DiffResultPair(null, null);
			}
			final Ref target = headRef.getTarget();
			final CommitId headCommit;
			final RefName headBranchName;
			if (headRef.isSymbolic() && target != null) {
				final String targetName = target.getName();

				headCommit = repository.resolveRevision(RefName.of(targetName));
				if (headCommit == null) {
					return new DiffResultPair(null, null);
				}
				headBranchName = RefName.of(targetName);
			} else {
				headBranchName = null;

				final ObjectId headId = headRef.getObjectId();
				headCommit = CacheIds.asCommitId(headId);
			}
			return new DiffResultPair(headBranchName, headCommit);
		} catch (IOException | IllegalArgumentException e) {
			throw new GitException(e);
		}
	}

	@NotNull
	public static CommitRefs toCommitMap(@NotNull RefFilter filter) {
		final CommitRefs result = CommitRefs.create();
		for (RefName refName : (Set<RefName>) filter.getRefNames()) {
			final CommitId commitId = filter.getCommit(refName);
			result.add(commitId, refName);
		}
		return result;
	}

	/**
	 * Collects the local and remote branch ref names, in the key set's iteration order.
	 */
	public static List listBranches(RefFilter filter) {
		List result = new ArrayList();
		for (RefName refName : (Set<RefName>) filter.getRefNames()) {
			if (refName.isBranch(true)) {
				result.add(refName);
			}
		}
		return result;
	}

	private RefFilter(@Nullable CommitId currentCommit, @Nullable RefName currentBranch, @NotNull Map commits, @NotNull Map tags, @NotNull RefName refName, long loadMillis) {
		this.currentCommit = currentCommit;
		this.currentBranch = currentBranch;
		this.commits = commits;
		this.tags = tags;
		this.refName = refName;

		this.loadMillis = loadMillis;
	}

	@Nullable
	public CommitId getCurrentCommit() {
		return currentCommit;
	}

	@Nullable
	public RefName getCurrentBranch() {
		return currentBranch;
	}

	@NotNull
	public Set getRefNames() {
		// A read-only live view of the key set, so it reflects the backing map.
		return Collections.unmodifiableSet(commits.keySet());
	}

	@NotNull
	public List getSortedNames() {
		// Sorted by full ref name through nameComparator.
		return CollectionSort.sorted(commits.keySet(), nameComparator);
	}

	@NotNull
	public CommitId getCommit(@NotNull RefName refName) {
		final CommitId commitId = (CommitId) commits.get(refName);
		return commitId;
	}

	@Nullable
	public CommitId findCommit(@NotNull RefName refName) {
		return (CommitId) commits.get(refName);
	}

	/**
	 * Whether the Log graph of the revision shows the ref, being one of the refs this filter holds.
	 */
	public boolean accept(@NotNull RefEntry ref, @NotNull LogResult revision) {
		return commits.containsKey(ref.getName());
	}

	@Nullable
	public TagInfo getTag(@NotNull RefName key) {
		return (TagInfo) tags.get(key);
	}

	@NotNull
	public Collection getCommits() {
		return Collections.unmodifiableCollection(commits.values());
	}

	@NotNull
	public List toRefCommits(Collection refNames) {
		final List result = new ArrayList();
		for (Object o : refNames) {
			final RefName refName = (RefName) o;
			final CommitId commit = (CommitId) commits.get(refName);
			if (commit == null) {
				continue;
			}
			result.add(new RefCommit(commit, refName));
		}
		return result;
	}

	/**
	 * The refs the Log shows, by the commits they point to.
	 */
	@NotNull
	public CommitRefs commitRefs() {
		return toCommitMap(this);
	}

	@NotNull
	public Map<RefName, CommitId> refCommits() {
		return Collections.unmodifiableMap(commits);
	}

	/**
	 * The details of the annotated tags, by their names.
	 */
	@NotNull
	public Map<RefName, TagInfo> commitToRefs() {
		return Collections.unmodifiableMap(tags);
	}

	@Nullable
	public RefName selectedRef() {
		return currentBranch;
	}

	@NotNull
	public RefName getRefName() {
		return refName;
	}

	public long getLoadMillis() {
		return loadMillis;
	}

	public void addChangeListener(@NotNull Consumer<RefFilter> listener) {
		changeListeners.add(listener);
	}

	/**
	 * Sets the text a ref's short name must contain, in any case; an empty text passes every ref.
	 */
	public void setExpression(@NotNull String expression) {
		if (this.expression.equals(expression)) {
			return;
		}
		this.expression = expression;
		for (Consumer<RefFilter> listener : changeListeners) {
			listener.accept(this);
		}
	}

	public boolean matches(@NotNull FilterNode node) {
		final RefName ref = node.getRefName();
		return ref != null && ref.getShortName().toLowerCase(Locale.ROOT).contains(expression.toLowerCase(Locale.ROOT));
	}

	@Nullable
	public Boolean evaluate(@NotNull FilterNode node) {
		return node.getRefName() != null ? matches(node) : null;
	}

	public boolean accepts(@NotNull FilterElement forest) {
		if (Boolean.TRUE.equals(evaluate(forest))) {
			return true;
		}
		for (FilterElement child : forest.getChildren()) {
			if (accepts(child)) {
				return true;
			}
		}
		return false;
	}

	public void process(@NotNull FilterGroup forest) {
		final List<FilterElement> shown = new ArrayList<>();
		for (FilterElement element : forest.getElements()) {
			if (accepts(element)) {
				shown.add(element);
			}
		}
		forest.setShown(shown);
	}

	@NotNull
	private static DiffResultPair resolveRef(@NotNull Ref ref, @NotNull GitRepository repository) {
		final ObjectId objectId = ref.getObjectId();
		// Both a null id and the all-zero id count as "no object" and are skipped.
		if (objectId == null || ObjectId.zeroId().equals(objectId)) {
			log.warn("Ref '" + ref + "' has no objectId.");
			return new DiffResultPair(null, null);
		}
		try {
			if (!loadTagDetails) {
				return new DiffResultPair(CacheIds.toCommitId(objectId), null);
			}

			final RevObject o = repository.parseAny(objectId);
			if (o == null) {
				log.warn("Ref '" + ref + "' points to an invalid object.");
				return new DiffResultPair(null, null);
			}
			// Peeling follows tag objects down to their target; a tag that ends at a tree or blob
			// is rejected.
			final RevObject target = repository.peel(o);
			if (!(target instanceof RevCommit)) {
				log.warn("Ref '" + ref + "' does not point to a commit.");
				return new DiffResultPair(null, null);
			}
			final CommitId commitId = CacheIds.toCommitId(target);
			// o is the unpeeled object, so it is a RevTag only for annotated tags; the tag is
			// parsed from the ref's own id, not from the peeled commit.
			if (o instanceof RevTag) {
				final RevTag tag = repository.parseTag(objectId);
				return new DiffResultPair(commitId, tag);
			}
			return new DiffResultPair(commitId, null);
		} catch (MissingObjectException e) {
			log.warn("Ref '" + ref + "' points to missing commit.");
			return new DiffResultPair(null, null);
		} catch (IOException | IllegalArgumentException e) {
			log.warn(e.getMessage(), e);
			return new DiffResultPair(null, null);
		}
	}

	/**
	 * The include pattern wins over the exclude pattern. Example: with include release/.* and
	 * exclude .*, release/1 is kept and feature/x is excluded. With only an exclude pattern, names
	 * it does not match are kept; with only an include pattern, names it does not match are
	 * excluded.
	 */
	private static boolean isExcluded(String simpleName, @Nullable Pattern include, @Nullable Pattern exclude) {
		if (include != null && include.matcher(simpleName).matches()) {
			// include matches
			return false;
		} else if (exclude != null && exclude.matcher(simpleName).matches()) {
			// exclude matches
			return true;
		} else {
			// nothing matched: only excluded if an include pattern is set
			if (include != null) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Nullable
	private static Pattern compilePattern(String regEx) {
		if (regEx == null) {
			return null;
		}
		try {
			return Pattern.compile(regEx);
		} catch (PatternSyntaxException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
}
