package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SplitFormFactory {
	private SplitFormFactory() {
	}

	/**
	 * A form listing the files relative to the repository, in the order of their paths; the filter, where given,
	 * picks the files it shows.
	 */
	@NotNull
	public static SplitForm create(@Nullable java.util.function.Predicate<FileRef> filter, @NotNull RepoState repository, @NotNull ServiceContext services, @NotNull ProgressMonitor monitor) {
		final Path root = repository.getDirectory();
		return (parent, files) -> {
			final List list = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			files.stream()
					.filter(file -> filter == null || filter.test(file))
					.map(file -> file.getPath().startsWith(root) ? root.relativize(file.getPath()).toString() : file.getPath().toString())
					.sorted()
					.forEach(list::add);
			return list;
		};
	}
}
