/*
 * Callback that receives one index entry's decoded fields at a time; returning false stops the
 * parse.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface EntryVisitor
{
	boolean process(byte[] path, int size, @NotNull CommitId entryHash, boolean checkMissingOrDirty, @NotNull EntryStage stage, boolean assumeValid, boolean intendToAdd, boolean skipWorkTree, @NotNull EntryType type, long ctime, long mtime, int index, int count) throws IOException, GitException;
}
