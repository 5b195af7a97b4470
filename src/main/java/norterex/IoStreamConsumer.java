/*
 * Callback that reads an input stream and returns a result, failing with IOException or
 * GitException.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public interface IoStreamConsumer {
    Object consume(@NotNull final InputStream inputStream) throws IOException, GitException;
}
