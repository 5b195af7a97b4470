package norterex;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

/**
 * Tells binary files from text by their first bytes. The git-compatible rule is git's own: a NUL byte among
 * them; otherwise JGit's rule applies, which takes a carriage return without a line feed as binary too.
 */
public final class FileTypeDetector {
    private final int bytesToCheck;
    private final boolean gitCompatible;

    public FileTypeDetector(int bytesToCheck) {
        this(bytesToCheck, false);
    }

    public FileTypeDetector(int bytesToCheck, boolean gitCompatible) {
        this.bytesToCheck = bytesToCheck;
        this.gitCompatible = gitCompatible;
    }

    public boolean isBinary(@NotNull byte[] content, int length) {
        final int end = Math.min(length, bytesToCheck);
        if (!gitCompatible) {
            return RawText.isBinary(content, end, end == length);
        }
        for (int i = 0; i < end; i++) {
            if (content[i] == 0) {
                return true;
            }
        }
        return false;
    }
}
