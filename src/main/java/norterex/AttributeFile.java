package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.attributes.AttributesNode;
import org.eclipse.jgit.attributes.AttributesRule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rules of one .gitattributes file, with the macros ("[attr]name ...") it defines.
 */
public class AttributeFile {
	private static final String MACRO_PREFIX = "[attr]";
	private static final AttributesRule BINARY = new AttributesRule(MACRO_PREFIX + "binary", "-diff -merge -text");

	private final List<AttributesRule> rules = new ArrayList<>();
	private final Map<String, AttributesRule> macros = new HashMap<>();

	public AttributeFile() {
		macros.put("binary", BINARY);
	}

	public void load(@NotNull Reader content) throws IOException {
		final StringWriter text = new StringWriter();
		content.transferTo(text);
		final AttributesNode node = new AttributesNode();
		node.parse(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		for (AttributesRule rule : node.getRules()) {
			if (rule.getPattern().startsWith(MACRO_PREFIX)) {
				macros.put(rule.getPattern().substring(MACRO_PREFIX.length()), rule);
			} else {
				rules.add(rule);
			}
		}
	}

	public boolean isEmpty() {
		return rules.isEmpty();
	}

	/**
	 * Visits the attributes of the rules matching the file, later lines and later attributes of a line first.
	 *
	 * @param relativeFile the file's path relative to the folder of this attributes file
	 * @param expanding the names of the macros being expanded, so that a macro does not expand itself
	 * @return false if the visitor stopped the collection
	 */
	public boolean collect(@NotNull String relativeFile, @NotNull AttributeVisitor visitor, @NotNull Set expanding) {
		for (int i = rules.size() - 1; i >= 0; i--) {
			final AttributesRule rule = rules.get(i);
			if (rule.isMatch(relativeFile, false) && !visitAll(rule.getAttributes(), visitor, expanding)) {
				return false;
			}
		}
		return true;
	}

	private boolean visitAll(@NotNull List<org.eclipse.jgit.attributes.Attribute> attributes, @NotNull AttributeVisitor visitor, @NotNull Set expanding) {
		for (int i = attributes.size() - 1; i >= 0; i--) {
			final org.eclipse.jgit.attributes.Attribute attribute = attributes.get(i);
			if (!visitor.visit(new AttributeEntry(attribute.getKey(), toValue(attribute)))) {
				return false;
			}
			final AttributesRule macro = macros.get(attribute.getKey());
			if (macro != null && attribute.getState() == org.eclipse.jgit.attributes.Attribute.State.SET && expanding.add(attribute.getKey())) {
				final boolean goOn = visitAll(macro.getAttributes(), visitor, expanding);
				expanding.remove(attribute.getKey());
				if (!goOn) {
					return false;
				}
			}
		}
		return true;
	}

	@Nullable
	private static Attribute toValue(@NotNull org.eclipse.jgit.attributes.Attribute attribute) {
		switch (attribute.getState()) {
			case SET:
				return Attribute.SET;
			case UNSET:
				return Attribute.UNSET;
			case CUSTOM:
				return Attribute.create(attribute.getValue());
			default:
				return null;
		}
	}
}
