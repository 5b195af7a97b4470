package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Log shows at one time: the entry of a commit it shows in place of a selection, if any, the refs it
 * shows with their commits, the context of the branch heads it logged, and whether all commits are loaded.
 */
public class LogSnapshot {
	@Nullable
	private final CompositeSource source;
	@NotNull
	private final Map<RefName, CommitId> refs;
	@NotNull
	private final RefContext branchHeads;
	private final boolean loaded;

	/**
	 * A snapshot of a Log that shows no refs and has not loaded its commits.
	 */
	public LogSnapshot(@Nullable CompositeSource source) {
		this(source, Collections.emptyMap(), new RefContext(CommitRefs.create(), RefSet2.EMPTY), false);
	}

	public LogSnapshot(@Nullable CompositeSource source, @NotNull Map<RefName, CommitId> refs, @NotNull RefContext branchHeads, boolean loaded) {
		this.source = source;
		this.refs = refs;
		this.branchHeads = branchHeads;
		this.loaded = loaded;
	}

	@Nullable
	public CompositeSource getSource() {
		return source;
	}

	@NotNull
	public Map<RefName, CommitId> getRefs() {
		return refs;
	}

	@NotNull
	public RefContext getBranchHeads() {
		return branchHeads;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
