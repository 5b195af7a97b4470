/*
 * Checks several attribute and line-end helpers: parsing attribute files into a parent/child
 * chain, and how a path collects text and eol values from the nearest file and the latest line.
 * Also covers splitting and stripping line ends, encoding a path into an attribute, and
 * end-of-line conversion of content streams.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class GitAttributesEolTest {

	private static AttributeFile load(String text) throws IOException {
		AttributeFile file = new AttributeFile();
		file.load(new StringReader(text));
		return file;
	}

	/**
	 * Collects from the given node, and the assertions show the parent's values are seen too.
	 */
	private static AttributeValues collect(AttributeNode node, String path) {
		AttributeValues values = new AttributeValues();
		node.collectAttributes(path, values);
		return values;
	}

	@Test
	void nearestFileAndLaterLinesTakePrecedence() throws IOException {
		AttributeNode root = new AttributeNode(load("*.txt text eol=crlf\n*.bin binary\ndoc/*.txt -text\n"), "", null);
		// The child covers the folder sub and has root as its parent.
		AttributeNode sub = new AttributeNode(load("*.txt text=auto\nkeep.txt !text\n"), "sub", root);

		// a.txt lies outside sub, so only the root lines apply: text is set and eol=crlf.
		AttributeValues rootTxt = collect(sub, "a.txt");
		assertSame(Attribute.SET, rootTxt.getText());
		assertEquals("crlf", rootTxt.getEol().getValue());

		assertSame(Attribute.UNSET, collect(sub, "doc/x.txt").getText());
		assertSame(Attribute.UNSET, collect(sub, "b.bin").getText());

		// Inside sub, text=auto from the nearer file wins, while eol=crlf is still inherited from
		// the root.
		AttributeValues subTxt = collect(sub, "sub/a.txt");
		assertEquals("auto", subTxt.getText().getValue());
		assertEquals("crlf", subTxt.getEol().getValue());

		// "!text" leaves text unspecified and hides the parent's setting
		assertNull(collect(sub, "sub/keep.txt").getText());
		// "sub" is no prefix of "subway/"
		assertSame(Attribute.SET, collect(sub, "subway/a.txt").getText());
	}

	@Test
	void splitLinesTreatsCrLfAsOneBreak() {
		byte[] data = "a\r\nb\rc\n\nd".getBytes(StandardCharsets.UTF_8);
		// \r\n counts as one break and a lone \r as another. The empty line between two \n is
		// kept, but a final \n adds no empty line.
		assertEquals(List.of("a", "b", "c", "", "d"), LineUtils.splitLines(data, new LineDecoder(StandardCharsets.UTF_8)));
		assertEquals(List.of("a"), LineUtils.splitLines("a\n".getBytes(StandardCharsets.UTF_8), new LineDecoder(StandardCharsets.UTF_8)));
		assertEquals("x", LineUtils.stripEol("x\r\n"));
		// stripEol removes \r\n but leaves a lone \r.
		assertEquals("x\r", LineUtils.stripEol("x\r"));
	}

	@Test
	void checkoutAndCommitValuesSurviveEncoding() {
		// A path with # and a space is built into an attribute and read back intact. No commit
		// value was given, so none comes back.
		Attribute attribute = LineUtils.buildAttribute("dir/a#b c.txt", null);
		assertEquals("dir/a#b c.txt", LineUtils.getCheckoutValue(attribute));
		assertNull(LineUtils.getCommitValue(attribute));
		// Without the separator, the value has no checkout part.
		assertNull(LineUtils.getCheckoutValue(Attribute.create("no-separator")));
		assertNull(LineUtils.resolveAttribute("a", "b", true));
	}

	@Test
	void applyEolConvertsOnlyWhenSet() throws IOException {
		ContentFilter plain = ContentFilter.wrap(new ByteArrayInputStream("a\nb\r\n".getBytes(StandardCharsets.UTF_8)), null);
		// UNSET returns the same filter object untouched.
		assertSame(plain, LineUtils.applyEol(plain, EolSetting.UNSET, EolType.CRLF));

		ContentFilter crlf = LineUtils.applyEol(plain, EolSetting.SET, EolType.CRLF);
		// Only the bare \n becomes \r\n, and the existing \r\n is not doubled.
		assertArrayEquals("a\r\nb\r\n".getBytes(StandardCharsets.UTF_8), crlf.getStream().readAllBytes());

		ContentFilter lf = LineUtils.applyEol(ContentFilter.wrap(new ByteArrayInputStream("a\r\nb\r\n".getBytes(StandardCharsets.UTF_8)), null), EolSetting.SET, EolType.NATIVE);
		// With NATIVE, the expected result has LF endings.
		assertArrayEquals("a\nb\n".getBytes(StandardCharsets.UTF_8), lf.getStream().readAllBytes());
	}
}
