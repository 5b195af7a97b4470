/*
 * Adapts a RefEntry into an input for a node of the repository tree, carrying the node's key and
 * the hosting provider. The tree attaches its RefNode later through setRefNode, and getBranch
 * always answers null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref of the repository tree a pull request node of a hosting service may decorate.
 */
public final class RefEntryNode implements RefNodeInput {
	private final RefEntry entry;
	private final String key;
	private final HostingProviderInfo hostingProvider;
	/**
	 * Starts null and stays so until setRefNode is called. It is the only mutable field.
	 */
	@Nullable
	private RefNode refNode;

	public RefEntryNode(@NotNull RefEntry entry, @NotNull String key, @NotNull HostingProviderInfo hostingProvider) {
		this.entry = entry;
		this.key = key;
		this.hostingProvider = hostingProvider;
	}

	@NotNull
	@Override
	public String getKey() {
		return key;
	}

	@NotNull
	@Override
	public RefEntry getRefInfo() {
		return entry;
	}

	@Nullable
	@Override
	public RefNode getRefNode() {
		return refNode;
	}

	@Override
	public void setRefNode(@Nullable RefNode refNode) {
		this.refNode = refNode;
	}

	/**
	 * No branch entry is kept here, so callers get null every time.
	 */
	@Nullable
	@Override
	public BranchEntry getBranch() {
		return null;
	}

	@NotNull
	public HostingProviderInfo getHostingProvider() {
		return hostingProvider;
	}
}
