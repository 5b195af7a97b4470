package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the attribute nodes along the current folder path, used to find the parent node of a new folder.
 */
class AttributeNodeStack
{
    private final List stack = new ArrayList<>();

    /**
     * @param folder the relative path of the folder with the given attributes
     * @param newAttributes of the new folder that is added to the stack
     * @return the attribute node associated with the new folder
     */
    public AttributeNode push(String folder, AttributeFile newAttributes)
    {
        if (folder.startsWith("/"))
        {
            throw new RuntimeException();
        }

        // find the next parent from the stack by popping everything but parents from the stack
        while ((stack.size() > 0) && !folder.startsWith(((AttributeNode) stack.get(stack.size() - 1)).getPrefix()))
        {
            // remove the topmost element from the stack
            stack.remove(stack.size() - 1);
        }

        // the topmost stack element is the parent
        final AttributeNode parent = stack.size() > 0 ? (AttributeNode) stack.get(stack.size() - 1) : null;

        AttributeNode newNode = new AttributeNode(newAttributes, folder, parent);
        stack.add(newNode);
        return newNode;
    }
}
