package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

class AttributeNode
{
    private final String prefix;
    private final AttributeNode parent;
    private final AttributeFile attributes;

    public AttributeNode(AttributeFile attributes, String prefix, @Nullable AttributeNode parent)
    {
        prefix = RawParseUtils2.b(RawParseUtils2.c(prefix));
        this.attributes = attributes;
        this.prefix = prefix;
        this.parent = parent;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void collectAttributes(String entryFile, AttributeVisitor visitor)
    {
        collectRecursive(entryFile, visitor, new HashSet());
    }

    /**
     * @param entryFile must end in the file name of the element of interest.
     * @param visitor asks for contained attributes
     * @param disableMacroDetector passed on to the attribute files
     * @return false if the attribute file of a node stopped the collection
     */
    private boolean collectRecursive(String entryFile, AttributeVisitor visitor, Set disableMacroDetector)
    {
        entryFile = RawParseUtils2.b(entryFile);
        if (entryFile.startsWith(prefix))
        {
            // only entries below the prefix of this node
            final String relativeFile = entryFile.substring(prefix.length());
            // check the attributes file local to the entry.
            if (!attributes.collect(relativeFile, visitor, disableMacroDetector))
            {
                return false;
            }
        }

        if (parent == null)
        {
            return true;
        }
        else
        {
            return parent.collectRecursive(entryFile, visitor, disableMacroDetector);
        }
    }
}
