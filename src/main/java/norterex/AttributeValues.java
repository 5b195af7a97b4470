/*
 * Keeps the first text and eol values it is visited with and ignores later ones. AttributeNode
 * visits a node's own attribute file before its parents', so the nearest folder's value wins. The
 * Set flags record that a value was found even when it is null.
 */
package norterex;

public class AttributeValues implements AttributeVisitor
{
    private Attribute text;
    private Attribute eol;
    private boolean textSet;
    private boolean eolSet;

    @Override
    public boolean visit(AttributeEntry entry)
    {
        final String name = entry.getName();
        if (!textSet && "text".equals(name))
        {
            textSet = true;
            text = entry.getValue();
        }
        else if (!eolSet && "eol".equals(name))
        {
            eolSet = true;
            eol = entry.getValue();
        }
        return true;
    }

    public Attribute getText()
    {
        return text;
    }

    public Attribute getEol()
    {
        return eol;
    }
}
