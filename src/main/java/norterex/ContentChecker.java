package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the files a walk of the working tree meets into paths as the index spells them: names in decomposed Unicode
 * where core.precomposeunicode is off, and in the index's case where the index knows the file under another
 * case (core.ignorecase).
 */
public final class ContentChecker {
    @NotNull
    private final Path root;
    @NotNull
    private final IndexStatusScanner state;
    @Nullable
    private final Boolean precomposeUnicode;
    private final List<UrlFactory> unresolved = new ArrayList<>();

    public ContentChecker(@NotNull Path root, @NotNull IndexStatusScanner state, @Nullable Boolean precomposeUnicode) {
        this.root = root;
        this.state = state;
        this.precomposeUnicode = precomposeUnicode;
    }

    /**
     * The path of file below the root, as the index spells it.
     */
    @NotNull
    UrlFactory toIndexPath(@NotNull Path file) {
        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
        if (Boolean.FALSE.equals(precomposeUnicode)) {
            name = StringUtils.normalize(name);
        }
        final UrlFactory path = UrlFactory.of(name);
        if (path.isRoot()) {
            return path;
        }
        final IndexEntry entry = state.getEntry(path, false);
        final UrlFactory indexPath = entry != null ? entry.getPath() : null;
        if (indexPath == null || indexPath.equals(path)) {
            return path;
        }
        unresolved.add(path);
        return indexPath;
    }

    /**
     * The files met whose names the index spells in another case.
     */
    @NotNull
    public List<UrlFactory> getUnresolved() {
        return unresolved;
    }
}
