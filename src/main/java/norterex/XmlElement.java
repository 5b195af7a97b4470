package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of an XML document.
 */
public final class XmlElement {
	@NotNull
	private final Element element;

	XmlElement(@NotNull Element element) {
		this.element = element;
	}

	@NotNull
	public String getName() {
		return element.getTagName();
	}

	/**
	 * The element's text, without leading and trailing white space.
	 */
	@NotNull
	public String getText() {
		return element.getTextContent().trim();
	}

	@Nullable
	public String getAttribute(@NotNull String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The child elements, in document order.
	 */
	@NotNull
	public Iterator childIterator() {
		final List<XmlElement> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add(new XmlElement((Element) node));
			}
		}
		return children.iterator();
	}
}
