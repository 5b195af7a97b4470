package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B11RelocatorTest {
	@TempDir
	Path dir;

	@Test
	void appliesToTheOpenRepositoryWhenItsTargetIsEditable() {
		RepositoryRelocator relocator = new RepositoryRelocator(new RepositoryGroup("all", GroupingKind.MANUAL, null),
				new ServiceContext(new ProgressMonitor(), Executors.newSingleThreadExecutor(), new ChangeNotifier()), new RepositoryStore());

		ActionContext context = new ActionContext();
		assertFalse(relocator.isApplicable(context));
		context.setRepoState(new RepoState(dir, ConfigFactory.getDefault()));
		assertTrue(relocator.isEnabled(context));

		context.getTargetSelection().setTarget((EditableTarget) () -> false);
		assertTrue(relocator.isApplicable(context));
		assertFalse(relocator.isEnabled(context));
	}
}
