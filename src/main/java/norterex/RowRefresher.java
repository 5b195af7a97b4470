package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings what the rows of the Log's table show up to date: their commits' signatures are read anew.
 */
public final class RowRefresher {
	@NotNull
	private final SignatureRefresher signatures;

	public RowRefresher(@NotNull SignatureRefresher signatures) {
		this.signatures = signatures;
	}

	public void refresh() {
		signatures.refresh();
	}
}
