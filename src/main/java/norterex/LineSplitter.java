package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Splits a file's content into lines; a line keeps its line break, and is compared by its text without it.
 */
public class LineSplitter {
  @NotNull
  public List<LineData> split(@NotNull byte[] content, int offset) {
    final List<LineData> lines = new ArrayList<>();
    int start = offset;
    while (start < content.length) {
      final int end = RawParseUtils.nextLF(content, start);
      int textEnd = end;
      if (content[textEnd - 1] == '\n') {
        textEnd--;
        if (textEnd > start && content[textEnd - 1] == '\r') {
          textEnd--;
        }
      }
      final byte[] text = Arrays.copyOfRange(content, start, textEnd);
      lines.add(new LineData(Arrays.copyOfRange(content, start, end), new LineInfo(Arrays.hashCode(text), text)));
      start = end;
    }
    return lines;
  }
}
