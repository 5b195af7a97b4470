/*
 * Keeps an immutable copy of the selected submodule paths and, when built from entries, of the
 * entries themselves for the state queries. The public constructor takes paths only and leaves
 * entries empty. For such a selection, getSingle returns null and allIn returns true even when
 * paths are present.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selected submodules.
 */
public final class SubmoduleSelection {
	private final List<UrlFactory> submodules;
	private final List<SubmoduleEntry> entries;

	public SubmoduleSelection(@NotNull List<UrlFactory> submodules) {
		// List.copyOf makes an unmodifiable copy and throws on a null element.
		this.submodules = List.copyOf(submodules);
		this.entries = List.of();
	}

	private SubmoduleSelection(@NotNull List<UrlFactory> submodules, @NotNull List<SubmoduleEntry> entries) {
		this.submodules = List.copyOf(submodules);
		this.entries = List.copyOf(entries);
	}

	@NotNull
	public static SubmoduleSelection of(@NotNull List<SubmoduleEntry> entries) {
		final List<UrlFactory> paths = new ArrayList<>();
		for (SubmoduleEntry entry : entries) {
			paths.add(entry.getSubmodule().getPath());
		}
		return new SubmoduleSelection(paths, entries);
	}

	/**
	 * Checks paths, not entries, so it is true for a path-only selection too.
	 */
	public boolean isNotEmpty() {
		return !submodules.isEmpty();
	}

	/**
	 * The selected submodule, if exactly one is selected.
	 */
	@Nullable
	public SubmoduleEntry getSingle() {
		// Null for zero selected entries as well as for two or more.
		return entries.size() == 1 ? entries.get(0) : null;
	}

	/**
	 * Whether the state of every selected submodule is one of 'states'.
	 */
	public boolean allIn(@NotNull Set states) {
		// With no entries the loop never runs and the result is true.
		for (SubmoduleEntry entry : entries) {
			if (!states.contains(entry.getState())) {
				return false;
			}
		}
		return true;
	}
}
