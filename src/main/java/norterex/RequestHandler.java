package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Answers one command that git's helper scripts send to the program: reads the command's
 * arguments from the input and returns the lines to answer with.
 */
public interface RequestHandler {
	@NotNull
	String getCommandName();

	@NotNull
	List handle(SocketChannel channel, InputStream input) throws IOException;
}
