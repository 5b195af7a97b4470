package norterex;

import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * What the project window's table shows for a repository: its label with the branch it is on.
 */
final class SelectionProvider {
    private final BiFunction<Object, String, String> labelProvider;

    SelectionProvider(@NotNull Function<Object, BranchStatus> statusProvider, @NotNull TableMode tableMode, @NotNull BiFunction<Object, String, String> labelProvider) {
        this.labelProvider = labelProvider;
    }

    @NotNull
    public String getLabel(@NotNull Object element, @NotNull String name) {
        if (element instanceof RepositoryEntry) {
            final RefName branch = RemoteConfig2.fromPath(((RepositoryEntry) element).getPath(), GitConfig.DEFAULT).getCurrentBranch();
            return LabelFormatter.format(name, branch != null ? branch.getShortName() : null);
        }
        return this.labelProvider.apply(element, name);
    }
}
