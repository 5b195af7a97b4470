package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Offers and performs what dropping commits on a ref does.
 */
public interface RefDropSink {
	AllowAllRefsDragPref DRAG_ALL_REFS = new AllowAllRefsDragPref();

	@NotNull
	List createGroupActions(@NotNull List groups, @NotNull RefDropInfo ref, @NotNull CommitSet commits);

	@NotNull
	List createItemActions(@NotNull List items, @NotNull RefDropInfo ref, @NotNull CommitSet commits);

	void perform(@NotNull List actions);
}
