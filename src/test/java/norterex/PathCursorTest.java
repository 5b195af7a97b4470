/*
 * PathCursor walks "v3/org/proj" one segment at a time, leaving what is left in its remaining
 * field, and returns null once every segment has been taken.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PathCursorTest {
	@Test
	void walksSegmentsUntilNothingRemains() {
		PathCursor cursor = new PathCursor(PathPrefix.of("v3/org/proj"));
		assertEquals(PathPrefix.of("v3"), cursor.nextSegment());
		assertEquals(PathPrefix.of("org"), cursor.nextSegment());
		assertEquals("proj", cursor.remaining.asString());
		assertEquals(PathPrefix.of("proj"), cursor.nextSegment());
		// A fourth call finds nothing left and gives null rather than an empty segment.
		assertNull(cursor.nextSegment());
	}
}
