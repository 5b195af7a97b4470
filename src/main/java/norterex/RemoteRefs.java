package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes of a repository, to tell which remote a remote-tracking branch belongs to.
 */
public final class RemoteRefs {
	private final List<String> remoteNames;

	public RemoteRefs(@NotNull Collection<String> remoteNames) {
		this.remoteNames = new ArrayList<>(remoteNames);
	}

	/**
	 * The configured remote whose branches include the ref ("origin" for "refs/remotes/origin/main"); where
	 * names nest ("a" and "a/b"), the longest one.
	 */
	@Nullable
	public RemoteName findRemote(@NotNull RefName ref) {
		if (!ref.isRemote(true)) {
			return null;
		}
		final String name = ref.getShortName();
		String found = null;
		for (String remoteName : remoteNames) {
			if (name.startsWith(remoteName + "/") && (found == null || remoteName.length() > found.length())) {
				found = remoteName;
			}
		}
		return found != null ? new RemoteName(found) : null;
	}
}
