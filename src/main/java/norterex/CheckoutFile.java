/*
 * Holds what EolCheckout needs to check one index entry: working tree path, index path, blob
 * object id (stored in entryMode), entry type and the attributes now in effect.
 */
package norterex;

import java.nio.file.Path;

class CheckoutFile
{
    final Path path;
    final PathPrefix gitPath;
    final CommitId entryMode;
    final EntryType fileType;
    final AttributeValues attributes;

    public CheckoutFile(Path path, PathPrefix gitPath, CommitId entryMode, EntryType fileType,
                        AttributeValues attributes)
    {
        this.path = path;
        this.gitPath = gitPath;
        this.entryMode = entryMode;
        this.fileType = fileType;
        this.attributes = attributes;
    }
}
