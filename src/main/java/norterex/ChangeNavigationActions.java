package norterex;

import java.util.List;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands that step through the changed files of the focused changes view: to the first, previous, next or last one.
 */
final class ChangeNavigationActions {
	private ChangeNavigationActions() {
	}

	@NotNull
	static Command createFirst(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		return create(applyContext, (changes, current) -> 0);
	}

	@NotNull
	static Command createPrevious(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		return create(applyContext, (changes, current) -> current - 1);
	}

	@NotNull
	static Command createNext(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		return create(applyContext, (changes, current) -> current + 1);
	}

	@NotNull
	static Command createLast(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		return create(applyContext, (changes, current) -> changes.size() - 1);
	}

	/**
	 * A command that selects the change at the index step finds from the changes and the index of the current one (-1 for none).
	 */
	@NotNull
	private static Command create(@NotNull ActionContext applyContext, @NotNull BiFunction<List<RepositoryFile>, Integer, Integer> step) {
		return new Command() {
			@Override
			protected void execute() {
				final ChangeNavigator navigator = getNavigator(applyContext);
				if (navigator == null) {
					return;
				}
				final List<RepositoryFile> changes = navigator.getFilteredChanges();
				final RepositoryFile current = navigator.getCurrentChange();
				final int index = step.apply(changes, current != null ? changes.indexOf(current) : -1);
				if (index >= 0 && index < changes.size()) {
					navigator.select(changes.get(index));
				}
			}
		};
	}

	@Nullable
	private static ChangeNavigator getNavigator(@NotNull ActionContext applyContext) {
		final ActionTarget target = applyContext.getTargetSelection().getTarget();
		return target instanceof ChangeNavigator ? (ChangeNavigator) target : null;
	}
}
