/*
 * Keeps the project window's repository roots in a RepositoryStore, and their custom names in
 * preferences under "name." plus the root's id. The filter text is stored lower-cased. A root
 * matches when its custom name, or else its full name, contains that text. Adding a root reuses
 * any existing entry for the path, and removing a root also drops its custom name.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository roots of the project window's cache, the names the user gave them, and the text that the roots
 * the window lists must contain.
 */
final class RepositoryFilter implements RootStateSource {
    private static final String NAME_PREFIX = "name.";

    private final RepositoryStore store;
    private final PreferenceStore settings;
    /**
     * The text starts empty, so every root matches until a filter is applied.
     */
    private String text = "";

    RepositoryFilter(@NotNull RepositoryStore store, @NotNull PreferenceStore settings) {
        this.store = store;
        this.settings = settings;
    }

    public void apply(@NotNull String filterText) {
        this.text = filterText.toLowerCase(Locale.ROOT);
    }

    /**
     * Applies the filter text if it differs from the current one; whether it did.
     */
    public boolean update(@NotNull String filterText) {
        // The check compares lower-cased text, so changing "Repo" to "REPO" reports no change.
        if (this.text.equals(filterText.toLowerCase(Locale.ROOT))) {
            return false;
        }
        this.apply(filterText);
        return true;
    }

    public boolean matches(@NotNull RepositoryEntry root) {
        // Example: the name "MyRepo" and the filter "rep" match, since both are compared
        // lower-cased.
        return this.getName(root).toLowerCase(Locale.ROOT).contains(this.text);
    }

    @NotNull
    public String getName(@NotNull RepositoryEntry root) {
        String name = this.settings.getString(NAME_PREFIX + root.getId(), null);
        return name != null ? name : root.getFullName();
    }

    @Override
    @Nullable
    public RepositoryEntry addRoot(@NotNull Path directory) {
        if (!Files.isDirectory(directory)) {
            return null;
        }
        RepositoryEntry existing = this.store.findByPath(directory);
        // A path already in the store gives back its existing entry, so no root is added twice.
        return existing != null ? existing : this.store.add(directory);
    }

    @Override
    public void removeRoot(@NotNull RepositoryEntry root) {
        this.store.remove(root);
        this.settings.setString(NAME_PREFIX + root.getId(), null);
    }

    @Override
    public void renameRoot(@NotNull RepositoryEntry root, @NotNull String name) {
        this.settings.setString(NAME_PREFIX + root.getId(), name);
    }

    @Override
    public void refreshRoots(@NotNull List<RepositoryEntry> roots) {
        for (RepositoryEntry root : roots) {
            // Roots whose directory has vanished are removed, along with their custom names.
            if (!Files.isDirectory(root.getLocation())) {
                this.removeRoot(root);
            }
        }
    }
}
