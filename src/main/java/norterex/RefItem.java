package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request of the hosted repository: what it targets, whether it is open and where the
 * repository tree shows it.
 */
public class RefItem {
	private final PullRequestTarget target;
	private final boolean open;
	private final RefItemOptions options;

	public RefItem(@NotNull PullRequestTarget target, boolean open, @NotNull RefItemOptions options) {
		this.target = target;
		this.open = open;
		this.options = options;
	}

	@NotNull
	public PullRequestTarget getTarget() {
		return target;
	}

	public boolean isOpen() {
		return open;
	}

	@NotNull
	public RefItemOptions getOptions() {
		return options;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RefItem && ((RefItem) obj).target.equals(target);
	}

	@Override
	public int hashCode() {
		return target.hashCode();
	}
}
