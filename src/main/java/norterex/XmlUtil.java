/*
 * Finds child elements by tag name, scanning only the direct children of an XmlElement in document
 * order; deeper descendants are never searched.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class XmlUtil {
	private XmlUtil() {
	}

	/**
	 * The first child element of the name; an XmlException if there is none.
	 */
	@NotNull
	public static XmlElement getChild(@NotNull XmlElement parent, @NotNull String name) throws XmlException {
		// Each call builds a fresh child list through childIterator. The first child whose tag
		// name matches exactly wins, and the loop stops there.
		for (Iterator it = parent.childIterator(); it.hasNext(); ) {
			final XmlElement child = (XmlElement) it.next();
			if (child.getName().equals(name)) {
				return child;
			}
		}
		throw new XmlException("Element <" + parent.getName() + "> has no <" + name + ">");
	}

	/**
	 * Unlike getChild, no match gives an empty list rather than an exception, and the matches keep
	 * their document order.
	 */
	@NotNull
	public static List getChildren(@NotNull XmlElement parent, @NotNull String name) {
		final List<XmlElement> children = new ArrayList<>();
		for (Iterator it = parent.childIterator(); it.hasNext(); ) {
			final XmlElement child = (XmlElement) it.next();
			if (child.getName().equals(name)) {
				children.add(child);
			}
		}
		return children;
	}
}
