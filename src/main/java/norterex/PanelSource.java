package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One heading of the project window's branches panel and the items it lists of a repository.
 */
abstract class PanelSource {
    @NotNull
    protected final RepositoryServices services;
    @NotNull
    private final String title;
    @NotNull
    private final String prefix;

    /**
     * A heading listing the refs below the prefix, by their names past it.
     */
    protected PanelSource(@NotNull RepositoryServices services, @NotNull String title, @NotNull String prefix) {
        this.services = services;
        this.title = title;
        this.prefix = prefix;
    }

    @NotNull
    String getTitle() {
        return this.title;
    }

    /**
     * The items of the repository; refs are its refs as {@link RepoCommandExecutor#listRefs()} gives them.
     */
    @NotNull
    List<String> list(@NotNull RepoCommandExecutor git, @NotNull List<String> refs) throws GitException {
        List<String> names = new ArrayList<>();
        for (String line : refs) {
            String[] fields = line.split("\t", -1);
            if (fields.length > 2 && fields[2].startsWith(this.prefix)) {
                names.add(fields[2].substring(this.prefix.length()));
            }
        }
        return names;
    }

    /**
     * The git of the repository the panels show: the selected one, where exactly one is selected.
     */
    @Nullable
    static RepoCommandExecutor gitOf(@NotNull Collection selection) {
        if (selection.size() != 1 || !(selection.iterator().next() instanceof RepositoryEntry)) {
            return null;
        }
        return new RepoCommandExecutor(((RepositoryEntry)selection.iterator().next()).getLocation(), ConfigFactory.getDefault());
    }
}
