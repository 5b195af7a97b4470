package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where the conflict solver writes the merge result.
 */
public interface MergeResultTarget {
	/**
	 * For windows that show a result without saving it.
	 */
	MergeResultTarget NONE = (source, text) -> {
	};

	/**
	 * Writes the result over the source's file in the working tree.
	 */
	MergeResultTarget WORKING_TREE = (source, text) -> {
		try (OutputStream out = Files.newOutputStream(Path.of(source.getInfo().getName()))) {
			source.writeRecorded(new RecordingOutput(out), info -> text);
		}
	};

	void save(@NotNull RecordedSource source, @NotNull String text) throws IOException;
}
