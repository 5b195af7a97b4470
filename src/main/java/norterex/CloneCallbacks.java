package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hears which verified source the clone wizard goes on with.
 */
public interface CloneCallbacks {
	void startClone(@NotNull GitUrl url, @NotNull CloneSpec spec);

	void onSvnFinished(@NotNull SvnResult result);

	void startWithPaths(@NotNull Path path, @NotNull List list);
}
