/*
 * Holds the commit-graph text filter. setFilter turns the filter text and the match-case flag into
 * a regex predicate, snapshots which of the seven declared option keys are enabled into an
 * ActiveFilter, and notifies the registered listeners. createFilter picks a TopoFilter or a
 * SimpleFilter depending on alwaysIncludeMerges. The static helpers test ref names, changed file
 * paths or changed file contents against a predicate; the file helpers walk a commit's changes
 * from its first parent inside GitRepository.runWith. The option keys are declared in the
 * constructor, before any setFilter reads options.getKey().
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphFilter implements FilterProvider, FilterSource {

	static final Logger LOG = LoggerFactory.getLogger("norterex.log.graph.filter");
	private static final Charset UTF8 = StandardCharsets.UTF_8;
	
    /**
     * The value is read on every createFilter call, so a changed setting reaches the next filter
     * created.
     */
    private static final com.miratra.q.core.prop.BooleanProperty alwaysIncludeMergesProperty = new @QPropDescB(key = "log.graph.topoFilter.alwaysIncludeContainingMerges",
		                                                                                                 def = false,
		                                                                                                 desc = "Set to `true` to always include (at least) those merge commits by which a matching commit is reachable.") AlwaysIncludeMergesProperty();

	/**
	 * Read only once, in declareFilterKeys during construction.
	 */
	private static final com.miratra.q.core.prop.BooleanProperty persistFileNameProperty = new @QPropDescB(key = "log.graph.filter.persistFileNameOption",
		                                                                                                def = false,
		                                                                                                desc = "Set to `true` to remember if *File Name* filter option was selected.") PersistFileNameOptionProperty();
    /**
     * Notified in the order added; adding the same listener twice makes it fire twice.
     */
    private final List<ChangeListener2> listeners;
	final CommitCache commitCache;
	private final FilterOptions options;
	/**
	 * filterText, filterMatchCase and lastOptionsText hold the last applied request, so setFilter
	 * can skip a repeated call.
	 */
	private String filterText;
	private boolean filterMatchCase;
	private String lastOptionsText;
	/**
	 * Null means no filter is applied, which is what isUnfiltered reports.
	 */
	private Predicate filterPredicate;

	private boolean alwaysIncludeMerges;


	/**
	 * Null whenever the predicate or the text is null; it is replaced on each effective setFilter.
	 */
	private ActiveFilter activeFilter;

	public GraphFilter(@NotNull FilterOptions options, boolean alwaysIncludeMerges) {
		if (options == null) {
			failNull(0);
		}

		commitCache = new CommitCache();

		this.options = options;
		listeners = new ArrayList<>();

		// Keys must exist before setFilter, because it reads the options key and the enabled state
		// of each key.
		declareFilterKeys(options);

		this.alwaysIncludeMerges = alwaysIncludeMerges;
	}

	@Override
	public FilterResult createFilter(FilterContext w, FilterView v, FilterOutput v1) {
		// TopoFilter also gets the global property value, which does not depend on this field.
		if (alwaysIncludeMerges) {
			return new TopoFilter(w, v1, v, alwaysIncludeMergesProperty.getBoolean());
		}
		else {
			return new SimpleFilter(w, v1, v);
		}
	}

	@Override
	public final void setFilter(@Nullable String filter, boolean matchCase, boolean expectInitial) {
		// Clearing an already empty filter does nothing and notifies no one.
		if (filter == null && filterText == null) {
			return;
		}

		// The options key is part of the change check, so toggling an option with unchanged text
		// still rebuilds and notifies.
		final String optionsText = this.options.getKey();

		if (Objects.equals(filter, filterText)
			&& matchCase == filterMatchCase
			&& Objects.equals(lastOptionsText, optionsText)) {
			return;
		}

		filterText = filter;
		filterMatchCase = matchCase;
		lastOptionsText = optionsText;

		// For example, setFilter(null, …) after "foo" yields a null predicate, rebuildActiveFilter
		// then clears activeFilter, and the listeners are told.
		filterPredicate = filter != null
			? RegexFlavor.of(matchCase).createPattern(filter) : null;
		rebuildActiveFilter(filterText, filterPredicate, this.options);
		// Listeners fire only after text, predicate and activeFilter are all updated.
		notifyListeners(expectInitial);
	}

	@Nullable
	public RevisionFilterSource getActiveFilter() {
		return activeFilter;
	}

	public boolean isAlwaysIncludeMerges() {
		return alwaysIncludeMerges;
	}

	public void setAlwaysIncludeMerges(boolean alwaysIncludeMerges) {
		// Setting the current value again is a no-op that notifies no one.
		if (alwaysIncludeMerges == this.alwaysIncludeMerges) {
			return;
		}

		this.alwaysIncludeMerges = alwaysIncludeMerges;
		notifyListeners(true);
	}

	public void invalidate() {
		if (activeFilter != null) {
			// The existing filter is flagged in place rather than rebuilt; listeners are then told
			// with expectInitial true.
			activeFilter.invalidated = true;
		}

		notifyListeners(true);
	}

	public boolean isUnfiltered() {
		return filterPredicate == null;
	}

	public final void addListener(@NotNull ChangeListener2 p) {
		if (p == null) {
			failNull(1);
		}

		listeners.add(p);
	}

	public final void reset() {
	}

	public FilterOptions getOptions() {
		return options;
	}

	protected final void notifyListeners(boolean expectInitial) {
		for (ChangeListener2 p : listeners) {
			p.fireChanged(expectInitial);
		}
	}
	
	private void declareFilterKeys(FilterOptions options) {
		options.declare("author", true, true);
		options.declare("committer", true, true);
		options.declare("message", true, true);
		options.declare("ref", true, true);
		options.declare("id", true,true);
		// The third argument for "file" follows the persistFileNameOption setting; "content" gets
		// false for both flags.
		options.declare("file", false, persistFileNameProperty.getBoolean());
		options.declare("content", false, false);
	}

	private void rebuildActiveFilter(@Nullable String filterText, @Nullable Predicate filter, @NotNull FilterOptions options) {
		if (options == null) {
			failNull(2);
		}

		// Either value missing means there is no filter, so no ActiveFilter is built.
		if (filter == null || filterText == null) {
			activeFilter = null;
			return;
		}

		// The enabled state of each option is captured now; later option changes take effect only
		// through the next setFilter that sees a different options key.
		final boolean filterRefs = options.isEnabled("ref");
		final boolean filterAuthors = options.isEnabled("author");
		final boolean filterContent = options.isEnabled("content");
		final boolean filterCommitters = options.isEnabled("committer");
		final boolean filterFiles = options.isEnabled("file");
		final boolean filterDescriptions = options.isEnabled("message");
		final boolean filerCommitId = options.isEnabled("id");
		final ActiveFilter activeFilter = new ActiveFilter(
			this, filterText, options,
			filterRefs, filterAuthors, filterContent, filterCommitters, filterFiles, filterDescriptions, filerCommitId,
			filter
		);
		this.activeFilter = activeFilter;
	}

	static boolean anyMatch(@NotNull Collection<RefEntry> collection, @NotNull Predicate predicate) {
		if (collection == null) {
			failNull(3);
		}
		if (predicate == null) {
			failNull(4);
		}

		// An empty collection gives false without consulting the predicate.
		if (collection.isEmpty()) {
			return false;
		}

		for (RefEntry ref : collection) {
			// Full ref names are tested, and the loop returns at the first match.
			if (predicate.test(ref.getRef().getFullName())) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesEither(@Nullable String lhs, @Nullable String rhs, @NotNull Predicate predicate) {
		if (predicate == null) {
			failNull(5);
		}

		return TextMatcher.matches(lhs, predicate) || TextMatcher.matches(rhs, predicate);
	}

	private static boolean matchesFileRef(CommitCache cache, GraphNode graphNode, Predicate predicate) {
		final String node = graphNode.getPath();
		if (node == null || node.length() == 0) {
			return false;
		}

		String value = null;
		try {
			value = String.valueOf(cache.lookup(node).getValue());
		} catch (CommitCacheMissException ignored) {
			return false;
		}
		return predicate.test(value);
	}

	static boolean matchesFileFilter(@NotNull GraphNode node, @NotNull GitRepository repo, @NotNull Predicate predicate, @NotNull ProtocolFlags progress) throws GitException {
		if (node == null) {
			failNull(6);
		}
		if (repo == null) {
			failNull(7);
		}
		if (predicate == null) {
			failNull(8);
		}
		if (progress == null) {
			failNull(9);
		}

		// The one-element array is a mutable cell that the callback ORs into and the lambda reads
		// back.
		final boolean[] result = {false};
		final FileFilterCallback callback = new FileFilterCallback(result, predicate, progress);
        return GitRepository.runWith(
            repo,
            "the file-filter",
            null,
            t -> {
                CommitWalker walker = new CommitWalker(t, false, false);
                // Only the first parent is compared, so a merge is diffed against its first
                // parent; a commit with no parents walks with an empty parent list.
                List<CommitId> parents = Check.notNull(node.getParentIds());
                walker.walkChanges(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), Check.notNull(node.getCommitId()), callback);
                // True if any changed path seen during the walk matched.
                return result[0];
            }
        );
	}

	static boolean matchesFileContent(@NotNull GraphNode node, @NotNull GitRepository repo, @NotNull Predicate predicate, @NotNull ProtocolFlags progress) throws GitException {
		if (node == null) {
			failNull(10);
		}
		if (repo == null) {
			failNull(11);
		}
		if (predicate == null) {
			failNull(12);
		}
		if (progress == null) {
			failNull(13);
		}

		// The repository's tree cache is handed to the content callback along with the node.
		TreeCache cache = repo.getTreeCache();

		final boolean[] result = {false};
		ContentFilterCallback callback = new ContentFilterCallback(cache, repo, node, result, predicate, progress);
        return GitRepository.runWith(
            repo,
            "the file content-filter",
            null,
            t -> {
                CommitWalker walker = new CommitWalker(t, false, false);
                List<CommitId> parents = node.getParentIds();
                // Same first-parent-only walk as matchesFileFilter, but the callback checks file
                // contents instead of paths.
                walker.walkChanges(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), node.getCommitId(), callback);
                return result[0];
            }
        );
	}

	private static boolean matchesCommitMessage(@NotNull CommitId commitId, @NotNull Predicate predicate, @NotNull GitRepository repo) {
		if (commitId == null) {
			failNull(14);
		}
		if (predicate == null) {
			failNull(15);
		}
		if (repo == null) {
			failNull(16);
		}

		if (GitRepository.isRootCommit(commitId, repo)) {
			return false;
		}

        return GitRepository.readFileStream(
            repo,
            commitId,
            StreamHolder.of((StreamFunction) stream -> {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                for (String line = reader.readLine(); null != line; line = reader.readLine()) {
                    if (predicate.test(line)) {
                        return true;
                    }
                }

                return false;
            })
        );
	}

	private static boolean matchesDiffContent(@NotNull CommitId lhs, @NotNull CommitId rhs, final @NotNull Predicate predicate, @NotNull GitRepository repo) {
		if (lhs == null) {
			failNull(17);
		}
		if (rhs == null) {
			failNull(18);
		}
		if (predicate == null) {
			failNull(19);
		}
		if (repo == null) {
			failNull(20);
		}

		return GitRepository.readFileStream(
			repo, lhs,
			stream -> GitRepository.readFileStream(
				repo, rhs,
				StreamHolder.of((StreamFunction) secondStream -> {
					boolean[] res = {false};
					new DiffContentFilter(new HashMap<>(),res,predicate).apply(stream, secondStream, UTF8.name(),
						new OutputStreamWriter(new ByteArrayOutputStream(), StandardCharsets.UTF_8));
					return res[0];
				})
			)
		);
	}

	private static boolean matchesRange(FileLines lines, int ns, int ne, Predicate predicate) {

		for (int i = ns; i <= ne; i++) {
			if (predicate.test(new String(lines.lineAt(i).getBytes(), UTF8))) return true;
		}

		return false;
	}

	private static void failNull(int i) {
		String s;
		// Maps a call site to the position of the parameter it checks: sites 9, 13 and 20 guard
		// the fourth parameter ("3"); sites 1 and 3 fall to the default "0".
		switch(i) {
			case 2:
			case 5:
			case 8:
			case 12:
			case 16:
			case 19:
				s = "2";
				break;
			case 4:
			case 7:
			case 11:
			case 15:
			case 18:
				s = "1";
				break;
			case 9:
			case 13:
			case 20:
				s = "3";
				break;
			default:
				s = "0";
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{s});
		throw new IllegalArgumentException(msg);
	}
}
