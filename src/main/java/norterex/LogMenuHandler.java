package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's menu handling: which window the facade's menu actions target, and the files they work on.
 */
final class LogMenuHandler implements SelectionChecker {
	@NotNull
	private final TabHost tab;
	@NotNull
	private final Facade facade;
	@NotNull
	private final Target target;

	LogMenuHandler(@NotNull TabHost tab, @NotNull Facade facade, @NotNull Target target) {
		this.tab = tab;
		this.facade = facade;
		this.target = target;
	}

	@NotNull
	@Override
	public List<FileChange> getSelectedFiles() {
		final Repo repo = tab.getModelSource();
		return repo != null ? repo.getSelectedFileChanges() : List.of();
	}
}
