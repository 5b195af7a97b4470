/*
 * Builds and caches the data behind a filtered commit graph. buildFilterPipeline loads refs and
 * walks commits from a start commit with a BlockCollector, which fills a map and a list of
 * BlockSettings plus two ref tables; the results are wrapped in a GraphFilterTools inside a
 * GraphFilterResult. computeCachedResult later sorts those blocks by sort key, prepares them, lays
 * them out once and caches the layout. buildRefItems separately turns a commit's branch and tag
 * refs into display items and labels, formatting names through per-key patterns and the
 * startingRefFormat setting.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphFilterTools {

	/**
	 * Serializes the whole computation; cachedResult itself is guarded by this instance's monitor,
	 * which is always taken inside lock, never the other way round.
	 */
	private final Object lock = new Object();

	private final Map<CommitId, BlockSettings> blocks;
	private final List<BlockSettings> blockList;
	/**
	 * Null until computeCachedResult finishes, then an unmodifiable view of the layout.
	 */
	private List<Object> cachedResult;

	
	public List<BlockSettings> getBlockList() {
		// A read-only view; changes to blockList still show through it.
		return Collections.unmodifiableList(blockList);
	}

	public synchronized List<Object> getCachedResult() {
		return cachedResult;
	}

	
	public void computeCachedResult() {
		synchronized (lock) {
			// Later calls return at once, so the layout is computed at most once per instance.
			if (null != this.getCachedResult()) {
				return;
			}

			// Blocks are sorted by ascending sort key, and each is prepared before the layout sees
			// it.
			List<GraphItem> unsortedCommits = Sorting.sort(blocks.values(), Comparator.comparingLong(GraphEntry::getSortKey));
			for (GraphItem commit : unsortedCommits) {
				commit.prepare();
			}
			// The empty set means no items are excluded from the layout.
			List<Object> result = GraphLayouter.layout(unsortedCommits, LayoutPolicy.defaultPolicy(), LayoutStrategy.defaultStrategy(), Collections.emptySet());

			// The result is published under the same monitor that getCachedResult synchronizes on.
			synchronized (this) {
				cachedResult = Collections.unmodifiableList(result);
				new GraphLayoutPostProcessor(new ExcludedItems(Collections.emptySet())).process(result);
			}
		}
	}
	
	private GraphFilterTools(@NotNull Map<CommitId, BlockSettings> blocks, @NotNull List<BlockSettings> blockList) {
		this.blocks = blocks;
		this.blockList = blockList;
	}
	
	public static DiffResultPair buildRefItems(
			@NotNull CommitId commitId,
			@NotNull RefList refList,
			@NotNull CurrentRef currentRef,
			@Nullable Map<RefName, SignatureInfo> sigcache,
			boolean singleBranch) {

		List<CommitRefItem> heads = refList.getCommitRefItems();
		List<RefName> tags = refList.getRefNames();
		// A commit with no heads and no tags gets the shared empty result without allocating
		// anything.
		if (heads.isEmpty() && tags.isEmpty()) {
			return EMPTY_RESULT;
		}

		List<Object> highlighted = new ArrayList<>();
		List<LabelledItem> tagged = new ArrayList<>();

		boolean hasItem = false;
		// The |= keeps hasItem true once any head produced an item, while every head is still
		// processed.
		for (CommitRefItem head : heads) {
			hasItem |= addCommitItems(commitId, head, highlighted, tagged, refList, sigcache, singleBranch);
		}

		List<RefEntry> labeled = new ArrayList<>();
		RefName currRef = currentRef.getRef();
		for (RefName refName : tags) {
			boolean isCurrent = Objects.equals(refName, currRef);
			// The NONE ref is skipped unless it is the current ref.
			if (!isCurrent && refName.equals(RefName.NONE)) continue;

			// isHead is true when the tag's commit is this very commit.
			boolean isHead = Objects.equals(commitId, refList.commitFor(refName));
			RefEntry entry = new RefEntry(refName, commitId, isCurrent, RefName.getSimpleName(refName), isHead, getSignStatus(refName, sigcache), null, null, null);
			highlighted.add(entry);
			labeled.add(entry);
		}

		// The no-filter entry goes after the head and tag items in highlighted, but into tagged
		// before the tag labels, which EntryBuilder appends next.
		if (refList.hasUnlisted() || hasItem) {
			highlighted.add(NO_FILTER_ITEM);
			tagged.add(new LabelledItem(NO_FILTER_ITEM, NO_FILTER_ITEM.getLabel(), true));
		}

		tagged.addAll(EntryBuilder.build(labeled, currentRef));
		return new DiffResultPair(new ArrayList<>(highlighted), tagged);
	}

	public static final FilterItem NO_FILTER_ITEM = new NoFilterItem();

	private static final DiffResultPair EMPTY_RESULT = new DiffResultPair(Collections.<Object>emptyList(), Collections.<LabelledItem>emptyList());

	/**
	 * Read once at class initialization, so a changed setting needs a restart to take effect.
	 */
	private static final String startingRefFormatKey = new @QPropDescS(key = "tagGrouping.startingRefFormat",
																						 desc = "The format how the 'starting' refs will be displayed, either `" +
																								"none" +
																								"`, `" +
																								"short" +
																								"` or `" +
                                                                                                "full"  +
																								"`.") StartingRefFormatProperty().getString();
	private static final RefFormatStyle startingRefStyle;

	static {
		// unknown values fall back to the full format
		RefFormatStyle style = RefFormatStyle.FULL;
		// The match is exact and case-sensitive, so a value that differs only in case also falls
		// back to FULL.
		for (RefFormatStyle candidate : RefFormatStyle.values()) {
			if (candidate.key.equals(startingRefFormatKey)) {
				style = candidate;
				break;
			}
		}
		startingRefStyle = style;
	}


	private static boolean addCommitItems(@NotNull CommitId commitId,
										  @NotNull CommitRefItem commitRefs,
										  @NotNull List<Object> items,
										  @NotNull List<LabelledItem> labeledRefs,
										  @NotNull RefList refList,
										  @Nullable Map<RefName, SignatureInfo> sigCache,
										  boolean singleBranch) {
		RefPattern formats = refList.getFormats().forKey(commitRefs.getCommitIdKey());
		List<RefName> refs = commitRefs.getRefs();

		// The collapsed form is used only with exactly one listed ref, single-branch mode and a
		// style other than NONE.
		if (refs.size() == 1 && singleBranch && startingRefStyle != RefFormatStyle.NONE) {
			List<RefName> allRefs = Check.notNull(commitRefs.getAllRefs());
			// The first of all refs is treated as the starting ref.
			RefName initialRef = allRefs.get(0);
			RefName ref = refs.get(0);

			RefSignStatus signStatus = getSignStatus(ref, sigCache);
			// The status starts from the listed ref and is downgraded across all refs: signed
			// becomes whatever the first non-signed status is, and plain becomes null if any ref
			// is not signable.
			for (RefName r : allRefs) {
				RefSignStatus status = getSignStatus(r, sigCache);
				if (signStatus == RefSignStatus.signed && status != RefSignStatus.signed) {
					signStatus = status;
				}
				if (signStatus == RefSignStatus.plain && status == null) {
					signStatus = status;
				}
			}

			// isCurrent is true when the ref points at this commit.
			boolean isCurrent = Objects.equals(commitId, refList.commitFor(ref));
			String refName = formatRefName(ref, formats);

			final FileStateDescription item;
			// With ref "main" and starting ref "dev", FULL yields "main ... dev" and SHORT yields
			// "main+"; when the two are equal, the plain name is used.
			if (!Objects.equals(ref, initialRef)) {
				String initialRefName = formatRefName(initialRef, formats);
				String name;
				if (startingRefStyle == RefFormatStyle.FULL) {
					name = refName + " ... " + initialRefName;
				} else if (startingRefStyle == RefFormatStyle.SHORT) {
					name = refName + "+";
				} else {
					// Any style other than FULL or SHORT ends up here and throws.
					throw new UncheckedException();
				}

				item = new FileStateDescription(name, ref, initialRef, isCurrent, signStatus);
			}
			else {
				item = new FileStateDescription(refName, ref, initialRef, isCurrent, signStatus);
			}

			items.add(item);
			labeledRefs.add(new LabelledItem(item, item.path, false));

			return true;
		}
		// General form: one item per listed ref, with no starting ref.
		for (RefName ref : refs) {
			boolean isCurrent = Objects.equals(commitId, refList.commitFor(ref));
			RefSignStatus signStatus = getSignStatus(ref, sigCache);
			final FileStateDescription item = new FileStateDescription(formatRefName(ref, formats), ref, null, isCurrent, signStatus);
			items.add(item);
			labeledRefs.add(new LabelledItem(item, item.path, false));
		}

		// True only if at least one item was added.
		return !refs.isEmpty();
	}

	@Nullable
	private static RefSignStatus getSignStatus(@NotNull RefName ref, @Nullable Map<RefName, SignatureInfo> sigCache) {
		// Refs that cannot be signed get a null status, which callers keep as distinct from plain.
		if (!ref.isSignable()) {
			return null;
		}

		// Without a signature map, every signable ref counts as plain.
		if (sigCache == null)
			return RefSignStatus.plain;

		// Signed only when the map has an entry for the ref and SignatureInfo reports it as
		// signed.
		return sigCache.get(ref) != null && SignatureInfo.isSigned(sigCache.get(ref))
				? RefSignStatus.signed
				: RefSignStatus.plain;
	}

	@NotNull
	private static String formatRefName(@NotNull RefName ref, @NotNull RefPattern formats) {
		Matcher m = formats.matcher(ref.getFullName());
		// The pattern must match the whole full name, or the check fails.
		Check.isTrue(m.matches());

		String name;
		try {
			// Matcher.group throws IllegalArgumentException when the pattern has no group named
			// "name", and returns null when that group did not take part in the match; both fall
			// back to the short name.
			name = m.group("name");
		} catch (IllegalArgumentException e) {
			name = null;
		}
		if (name == null) {
			name = ref.getShortName();
		}

		return name;
	}

	public static GraphFilterResult buildFilterPipeline(RepoAccess repoAccess, CommitId commitId, BlockContext initFilters,
														Map<CommitId, CommitRefItem> rootCommits, @Nullable Map<RefName, SignatureInfo> signatureMap,
														@NotNull RefLoadRequest request) throws GitException {
		Map<CommitId,BlockSettings> blocks = new HashMap<>();
		RepoContext context = request.getContext();
        // Scans the repository's refs and turns them into a commit-to-refs map before the walk.
        RefFilter scanResult = RefFilter.load(context.getRepository().getRepository(), true);
		CommitRefs commitRefs = RefFilter.toCommitMap(scanResult);
        loadRefs(repoAccess, context, commitRefs);

		// The current ref is looked up only after the refs are loaded.
		CurrentRef currentRef = CurrentRefFinder.find(context.getRepository());

		List<BlockSettings> blockList = new ArrayList<>();

		RefSourceFactory refSourceFactory = RefSourceFactory.forRepo(context.getRepository());
		// The boxes carry the two tables out of the lambda, since locals captured by a lambda must
		// be effectively final.
		ResultBox<RefTable> startingTable = new ResultBox<>();
		ResultBox<RefTable> resultTable = new ResultBox<>();
		RefSet2 refSet = RefSet2.of(context.getRepository());
		LogSource logSource = new LogSource(repoAccess, refSourceFactory);
		logSource.run(walker -> {
			// The two contexts differ only in policy: ALL gives the starting table, FILTERED the
			// result table.
			RefContextResult refContext = RefContext.of(rootCommits.keySet(), commitRefs, refSet, RefPolicy.ALL);
			RefContextResult refFilter = createRefFilter(rootCommits, commitRefs, refSet);
			BlockCollector collector = new BlockCollector(
					rootCommits,
					blocks,
					initFilters,
					blockList,
					commitRefs,
					currentRef,
					signatureMap,
					refContext,
					refFilter
			);
			// The walk starts from the single given commit and fills blocks and blockList through
			// the collector.
			walker.walkFrom( Collections.singleton(commitId),  collector);
			startingTable.set(refContext.getResult());
			resultTable.set(refFilter.getResult());
		});
		// Only the first block collected, if there is one, has its settings applied.
		if (blockList.size() > 0) {
			BlockSettings block = blockList.get(0);
			BlockSettings.apply(block);
		}

		GraphFilterTools pipeline = new GraphFilterTools(blocks, blockList);
		return new GraphFilterResult(pipeline, startingTable.get(), resultTable.get(), refSet, currentRef);
	}

	private static RefContextResult createRefFilter(Map<CommitId, CommitRefItem> rootCommits, CommitRefs commitRefs, RefSet2 refSet) {
		RefContextResult refFilter = RefContext.of(rootCommits.keySet(), commitRefs, refSet, RefPolicy.FILTERED);
		return refFilter;
	}

	private static void loadRefs(@NotNull RepoAccess repoAccess, RepoContext context, CommitRefs commitRefs) throws GitException {
		GitRepository repo = context.getRepository().getRepository();
		// The repository is passed as a supplier that always returns the one already resolved.
		repoAccess.load(commitRefs.getOwner(), () -> repo, RefLoadMode.DEFAULT);
	}

	private static BlockSettings getOrCreateBlock(@NotNull CommitId commitId, Map<CommitId, BlockSettings> blocks, BlockContext initFilters) {
		BlockSettings graphBlock = blocks.get(commitId);
		if (graphBlock == null) {
			graphBlock = new BlockSettings(commitId, initFilters);
			blocks.put(commitId, graphBlock);
		}

		return graphBlock;
	}
}
