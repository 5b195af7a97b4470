package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes how an auxiliary ref is derived from another ref: a pair of local branches kept side by side, such as
 * git-flow's develop and main, the source and the target; each side stands for its branch and the branch's
 * remote-tracking copies.
 */
public class AuxiliaryRefSpec {
	@NotNull
	private final RefName sourceRef;
	@NotNull
	private final RefName targetRef;

	public AuxiliaryRefSpec(@NotNull RefName sourceRef, @NotNull RefName targetRef) {
		this.sourceRef = sourceRef;
		this.targetRef = targetRef;
	}

	/**
	 * The remote whose remote-tracking copy of the source or the target the refs hold, "origin" first; null if none.
	 */
	@Nullable
	public static RemoteLocator findLocator(@NotNull RemoteConfig2 remoteConfig, @NotNull AuxiliaryRefSpec aux, @NotNull RefFilter refs) {
		final List<RemoteEntry> remotes = new ArrayList<>(remoteConfig.getRemotes());
		remotes.sort(Comparator.comparing(remote -> !remote.isPreferred()));
		for (RemoteEntry remote : remotes) {
			if (refs.findCommit(RefName.of(remote.getRemoteName(), aux.getSourcePrefix())) != null
					|| refs.findCommit(RefName.of(remote.getRemoteName(), aux.getTargetPrefix())) != null) {
				return remote;
			}
		}
		return null;
	}

	public boolean matchesSource(@NotNull RefName ref) {
		return matches(sourceRef, ref);
	}

	public boolean matchesTarget(@NotNull RefName ref) {
		return matches(targetRef, ref);
	}

	@NotNull
	public RefName getSourceRef() {
		return sourceRef;
	}

	@NotNull
	public RefName getTargetRef() {
		return targetRef;
	}

	/**
	 * The source branch's name, as it stands below a remote's prefix.
	 */
	@NotNull
	public String getSourcePrefix() {
		return sourceRef.getBranchName();
	}

	/**
	 * The target branch's name, as it stands below a remote's prefix.
	 */
	@NotNull
	public String getTargetPrefix() {
		return targetRef.getBranchName();
	}

	private static boolean matches(@NotNull RefName branch, @NotNull RefName ref) {
		return ref.equals(branch) || ref.isRemote() && ref.getBranchName().equals(branch.getBranchName());
	}
}
