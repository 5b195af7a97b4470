package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What reveals commits in the Log graph: it checks on the UI thread whether a request can be
 * served from what is loaded, and loads the graph further on a background thread otherwise.
 */
public interface CommitRevealer {
	@NotNull
	SelectionState captureSelection();

	boolean canReveal(@NotNull LogRevealRequest request);

	@Nullable
	Runnable reveal(@NotNull LogRevealRequest request, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
