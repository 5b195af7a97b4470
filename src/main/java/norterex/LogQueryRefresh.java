package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a Log query on the loader of its repository and applies the graph built, selecting what the reveal
 * request asks for.
 */
final class LogQueryRefresh extends GraphRefresh {
	private final GraphLoadOwner owner;
	private final LogQuery query;
	@Nullable
	private final LogRevealRequest request;

	LogQueryRefresh(@NotNull GraphLoadOwner owner, @NotNull Repository3 repository, @NotNull String name, @NotNull LogQuery query,
	                @Nullable LogRevealRequest request) {
		super(repository, name);
		this.owner = owner;
		this.query = query;
		this.request = request;
	}

	@Override
	protected void apply(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final LogLoader loader = owner.getNodeCache();
		if (loader == null || !Repositories.same(loader.getRepository(), getRepository())) {
			return;
		}
		loader.refreshFromState(query, LogOptions.DEFAULT, owner.getClientProvider(), (source, text) -> clientFlags.setText(text), protocolFlags);
		Environment.runOn(() -> owner.loadSnapshot(request, false, false), owner);
	}
}
