package norterex;

import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The streams a git process writes its output to and reads its input from.
 */
public interface StreamProvider {
	@NotNull
	OutputStream stdout();

	@NotNull
	OutputStream stderr();

	@NotNull
	InputStream stdin();
}
