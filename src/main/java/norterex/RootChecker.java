/*
 * Tells whether an entry is a root of its own; RenameScanner uses it to skip such subtrees.
 */
package norterex;

public interface RootChecker {
    boolean isRoot(EntryInfo entryInfo);
}
