package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What a status scan went through: the directories with how far it covered them, and the files it reported.
 */
public final class ScanResult {
    private final ScanDirs scannedDirs = new ScanDirs();
    private final Set<UrlFactory> scannedFiles = new HashSet<>();

    public void add(@NotNull UrlFactory file) {
        scannedFiles.add(file);
    }

    public void add(@NotNull UrlFactory directory, @NotNull PathState state) {
        scannedDirs.put(directory, state);
    }

    public boolean isReported(@NotNull UrlFactory path) {
        return scannedFiles.contains(path) || scannedDirs.get(path) != null;
    }

    @NotNull
    public ScanDirs getScannedDirs() {
        return scannedDirs;
    }

    @NotNull
    public Set<UrlFactory> getScannedFiles() {
        return Collections.unmodifiableSet(scannedFiles);
    }
}
