package norterex;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes sure a version of a conflicted file is text that the conflict solver can show and write back.
 */
public final class ConflictFileWriter {
	/**
	 * @throws NoTextFileException if the content holds a NUL byte or is not valid in its encoding
	 */
	public void prepare(@Nullable byte[] content, @NotNull Charset encoding) throws NoTextFileException {
		if (content == null) {
			return;
		}
		for (int i = 0; i < content.length; i++) {
			if (content[i] == 0) {
				throw new NoTextFileException("Not a text file", "NUL byte at offset " + i);
			}
		}
		try {
			encoding.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(content));
		}
		catch (CharacterCodingException e) {
			throw new NoTextFileException("Not a text file", "Not valid " + encoding.name() + ": " + e.getMessage());
		}
	}
}
