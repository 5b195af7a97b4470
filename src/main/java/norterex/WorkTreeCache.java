package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clean filters (.gitattributes "text" and "ident") of a working tree's files, read once per scan: from the
 * attribute files of the tree and its repository, and from the user's attributes file (core.attributesFile).
 */
public final class WorkTreeCache {
    @NotNull
    private final Path root;
    @Nullable
    private final Path globalAttributesFile;
    @Nullable
    private ExcludeRules attributes;
    private final Map<UrlFactory, FilterContext> filters = new HashMap<>();

    public WorkTreeCache(@NotNull Path root, @NotNull RepositoryConfig config, @NotNull GitExecutable executable) {
        this.root = root;
        this.globalAttributesFile = findAttributesFile(config.getString("core", null, "attributesfile"), executable.getConfig().getHomeDirectory());
    }

    @NotNull
    FilterContext getFilterContext(@NotNull UrlFactory path) throws IOException {
        final FilterContext known = filters.get(path);
        if (known != null) {
            return known;
        }
        if (attributes == null) {
            attributes = ExcludeRules.of(root, globalAttributesFile);
        }
        final Attribute text = attributes.get(path, "text");
        final FilterContext filter = new FilterContext(
            text == Attribute.SET ? TriState.TRUE : text == Attribute.UNSET ? TriState.FALSE : TriState.AUTO,
            attributes.get(path, "ident") == Attribute.SET);
        filters.put(path, filter);
        return filter;
    }

    /**
     * Where git reads the user's attributes: the configured file ("~/" meaning the home folder), else
     * $XDG_CONFIG_HOME/git/attributes or ~/.config/git/attributes.
     */
    @Nullable
    private static Path findAttributesFile(@Nullable String configured, @Nullable File home) {
        final Path homePath = home != null ? home.toPath() : Paths.get(EnvDefaults.USER_HOME);
        if (configured != null) {
            return configured.startsWith("~/") ? homePath.resolve(configured.substring(2)) : Paths.get(configured);
        }
        final String configHome = System.getenv("XDG_CONFIG_HOME");
        return configHome != null ? Paths.get(configHome, "git", "attributes") : homePath.resolve(".config/git/attributes");
    }
}
