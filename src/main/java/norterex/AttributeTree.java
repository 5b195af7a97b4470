package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the attributes of index entries from the .gitattributes files and the info/attributes file.
 */
class AttributeTree
{
    public static AttributeTree build(Map<PathPrefix, byte[]> files, GitRepository repo) throws IOException
    {
        final AttributeTree result = new AttributeTree(repo);
        final AttributeNodeStack stack = new AttributeNodeStack();
        // sorted, so that parent folders are pushed before their children
        for (PathPrefix path : Sorting.sorted(files.keySet(), PathPrefixOrder.COMPARATOR))
        {
            final AttributeFile attributes = new AttributeFile();
            attributes.load(new InputStreamReader(new ByteArrayInputStream(files.get(path)), StandardCharsets.UTF_8));
            final PathPrefix folder = path.parent();
            result.nodes.put(folder, stack.push(folder.relativePath(), attributes));
        }
        return result;
    }

    /**
     * Cache of parent folder to attribute node.
     */
    private final Map<PathPrefix, AttributeNode> nodes = new HashMap<>();
    private final AttributeFile infoAttributes;

    private AttributeTree(GitRepository repo) throws IOException
    {
        nodes.put(PathPrefix.ROOT, new AttributeNode(new AttributeFile(), "", null));
        infoAttributes = readInfoAttributes(repo);
    }


    public AttributeValues attributesFor(@NotNull PathPrefix folder)
    {
        final AttributeValues result = new AttributeValues();
        final AttributeNode node = createNode(nodeFor(folder.parent()), infoAttributes);
        if (node != null)
        {
            node.collectAttributes(folder.relativePath(), result);
        }
        return result;
    }

    private AttributeNode nodeFor(@NotNull PathPrefix folder)
    {
        final AttributeNode cached = nodes.get(folder);
        if (cached != null)
        {
            return cached;
        }

        final AttributeNode parentNode = nodeFor(folder.parent());
        nodes.put(folder, parentNode);
        return parentNode;
    }

    /**
     * @param parent may be null if there is no parent node
     * @return the parent if there are no attributes to add
     */
    private static AttributeNode createNode(AttributeNode parent, AttributeFile current)
    {
        if ((current == null) || current.isEmpty())
        {
            return parent;
        }

        return new AttributeNode(current, "", parent);
    }

    /**
     * Reads the info/attributes file of the git directory.
     *
     * @return {@code null} if there is no such file
     */
    @Nullable
    private static AttributeFile readInfoAttributes(GitRepository repo) throws IOException
    {
        final Path file = repo.getGitDirPath().resolve("info/attributes");
        final AttributeFile attributes = new AttributeFile();
        try (final Reader content = Files.newBufferedReader(file))
        {
            attributes.load(content);
        }
        catch (NoSuchFileException e)
        {
            return null;
        }
        return attributes;
    }
}
