package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A local branch with the refs it is compared with: its base, the ref it merges from (git's @{upstream}), and its
 * upstream, the ref it is pushed to (git's @{push}).
 */
public final class RefBundle {
	@NotNull
	private final RefName branch;
	@Nullable
	private final RefName base;
	@Nullable
	private final RefName upstream;

	private RefBundle(@NotNull RefName branch, @Nullable RefName base, @Nullable RefName upstream) {
		this.branch = branch;
		this.base = base;
		this.upstream = upstream;
	}

	/**
	 * The bundle of the given branch, or else of the branch HEAD is on; null where that is no local branch. Base and
	 * upstream are left out where the net has no such ref; a branch without a push target is pushed to its base.
	 */
	@Nullable
	public static RefBundle of(@NotNull RefName head, @Nullable Branch branch, @NotNull CommitNet net) {
		final RefName local = branch != null ? RefName.of(branch.getName()) : head;
		if (!local.isLocalBranch()) {
			return null;
		}
		final RefModel refs = net.getGraph();
		final TrackingTarget tracking = refs.getTracking(local);
		final RefName base = known(tracking != null ? tracking.getRef() : refs.getMergeRef(local, null, false), refs);
		final DiffResultPair push = refs.getPushRefs(local, null, false, false);
		final List targets = push != null ? (List) push.first : List.of();
		final RefName pushTarget = known(!targets.isEmpty() ? (RefName) targets.get(0) : null, refs);
		return new RefBundle(local, base, pushTarget != null ? pushTarget : base);
	}

	@Nullable
	private static RefName known(@Nullable RefName ref, @NotNull RefModel refs) {
		return ref != null && refs.getCommit(ref) != null ? ref : null;
	}

	@NotNull
	public RefName first() {
		return branch;
	}

	@Nullable
	public RefName second() {
		return base;
	}

	@Nullable
	public RefName third() {
		return upstream;
	}
}
