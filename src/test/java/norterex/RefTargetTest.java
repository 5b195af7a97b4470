package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RefTargetTest {
	@Test
	void namesComeFromRefOrPlainName() {
		RefTarget ref = RefTarget.of(RefName.of("refs/remotes/origin/main"), true, false);
		assertEquals("refs/remotes/origin/main", ref.getDisplayName());
		assertEquals("origin/main", ref.getShortName());
		assertTrue(ref.isRemote());
		RefTarget named = RefTarget.named("v1.0");
		assertEquals("v1.0", named.getDisplayName());
		assertEquals("v1.0", named.getShortName());
		assertNull(named.getRef());
		assertFalse(named.isRemote() || named.isDefault());
	}

	@Test
	void taggedKeysCompareKeysOnly() {
		assertTrue(TaggedKey.sameKey(new TaggedKey("k", 1), new TaggedKey("k", 5)));
		assertTrue(TaggedKey.sameKey(new TaggedKey(null, 1), new TaggedKey(null, 2)));
		assertFalse(TaggedKey.sameKey(new TaggedKey("k", 1), new TaggedKey("j", 1)));
		assertFalse(TaggedKey.sameKey(null, new TaggedKey("k", 1)));
	}
}
