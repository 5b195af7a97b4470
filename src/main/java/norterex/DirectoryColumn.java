/*
 * A table column that shows each changed file's directory relative to the repository root.
 * getDirectory works out the text, and appendContent writes it to the output sink with a trailing
 * slash.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The directory of a changed file, relative to the repository's root.
 */
public class DirectoryColumn extends IconTextColumn {
    @NotNull
    private final Path root;

    public DirectoryColumn(@NotNull Path root) {
        super("Directory");

        this.root = root;
    }

    @NotNull
    public String getDirectory(@NotNull ChangeNode change) {
        final Path parent = change.getFile().getPath().getParent();
        // A file with no parent, or one outside the root, gives an empty string, so appendContent
        // writes nothing for it.
        if (parent == null || !parent.startsWith(root)) {
            return "";
        }
        // Example: root /repo and file /repo/src/A.java give the relative parent src, which
        // appendContent shows as src/.
        return PathUtils.toDisplayString(root.relativize(parent));
    }

    protected void appendContent(@NotNull ChangeNode change, @NotNull OutputSink cc) {
        final String directory = getDirectory(change);
        if (!directory.isEmpty()) {
            cc.append(directory + "/");
        }
    }
}
