package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working-tree file a status scan looks at, refilled for each file it meets: kind, stat data and the clean
 * filters its content is compared with.
 */
public final class FileInfo extends WorkTreeEntry {
    @NotNull
    private final WorkTreeCache cache;
    @Nullable
    private FilterContext filterContext;

    public boolean exists;
    @Nullable
    public Path path;
    @Nullable
    public UrlFactory indexPath;
    @NotNull
    public EntryKind kind = EntryKind.FILE;
    @Nullable
    public String symlinkTarget;
    public boolean executable;
    public long size = -1L;
    public long mtimeNanos = -1L;
    public long ctimeNanos = -1L;

    public FileInfo(@NotNull IgnoreFilter ignoreFilter, @NotNull WorkTreeCache cache) {
        super(new ChangeContext());
        this.cache = cache;
    }

    @NotNull
    public EntryKind kind() {
        return kind;
    }

    /**
     * Takes the clean filters of the file at path, relative to the working tree's root, for its content.
     */
    @NotNull
    FilterContext getFilterContext(@NotNull UrlFactory path) throws IOException {
        filterContext = cache.getFilterContext(path);
        return filterContext;
    }

    @Override
    @NotNull
    public Path getPath() {
        return Check.notNull(path);
    }

    @Override
    public boolean exists() {
        return exists;
    }

    @Override
    @NotNull
    public FileMode getFileMode() {
        return kind == EntryKind.DIR ? FileMode.DIR : kind == EntryKind.SYMLINK ? FileMode.SYMLINK : FileMode.FILE;
    }

    @Override
    public boolean isExecutable() {
        return executable;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getLastModifiedNanos() {
        return mtimeNanos;
    }

    @Override
    public long getCtimeNanos() {
        return ctimeNanos;
    }

    @Override
    @NotNull
    public ContentSource getContentSource() {
        return new ContentSource(getPath(), filterContext != null ? filterContext : new ChangeContext());
    }

    @Override
    @Nullable
    public String getSymlinkTarget() {
        return symlinkTarget;
    }
}
