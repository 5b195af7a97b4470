package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class CacheKeyTest {
	@Test
	void keysMatchOnlyWhenAllPartsMatch() {
		Repository3 repo = new Repository3(Path.of("/tmp/repo"), ConfigFactory.getDefault());
		CacheKey key = new CacheKey(repo, PathPrefix.of("src"), "HEAD", SideType.INDEX, null, null);
		CacheKey same = new CacheKey(repo, PathPrefix.of("src/"), "HEAD", SideType.INDEX, null, null);
		assertEquals(key, same);
		assertEquals(key.hashCode(), same.hashCode());
		assertNotEquals(key, new CacheKey(repo, PathPrefix.of("src"), "HEAD", SideType.INDEX, SideType.WORKING_TREE, null));
		assertNotEquals(key, new CacheKey(new Repository3(Path.of("/tmp/other"), ConfigFactory.getDefault()), PathPrefix.of("src"), "HEAD", SideType.INDEX, null, null));
	}
}
