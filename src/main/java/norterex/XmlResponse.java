/*
 * Parses a hosting service's XML answer once and keeps both the raw text and its root element.
 * Since the constructor is private, parse is the only way to build one, so every instance holds a
 * document that parsed. Any configuration, parse or read failure comes out as an XmlException that
 * carries the cause.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/**
 * The XML document a hosting service answered with.
 */
public final class XmlResponse {
	@NotNull
	private final String body;
	@NotNull
	private final XmlElement rootElement;

	private XmlResponse(@NotNull String body, @NotNull XmlElement rootElement) {
		this.body = body;
		this.rootElement = rootElement;
	}

	@NotNull
	public static XmlResponse parse(@NotNull String body) throws XmlException {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// This Xerces feature makes the parser fail on any document with a DOCTYPE
			// declaration, and that failure then comes out as an XmlException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return new XmlResponse(body, new XmlElement(factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement()));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// The parser's own message is appended, so the reason for the failure reaches the
			// caller.
			throw new XmlException("Invalid XML response: " + e.getMessage(), e);
		}
	}

	@NotNull
	public String getBody() {
		return body;
	}

	@NotNull
	public XmlElement getRootElement() {
		return rootElement;
	}
}
