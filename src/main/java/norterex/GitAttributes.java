package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git attributes of a file in a working tree: from the .gitattributes files of its folder and the
 * folders above, and from the repository's info/attributes, which comes first.
 */
public final class GitAttributes {
  @Nullable
  private final AttributeNode node;

  private GitAttributes(@Nullable AttributeNode node) {
    this.node = node;
  }

  /**
   * Reads the attribute files that apply to the file at path, relative to the working tree at location.
   */
  @NotNull
  public static GitAttributes load(@NotNull Path location, @NotNull UrlFactory path) throws GitException {
    final List<UrlFactory> folders = new ArrayList<>();
    for (UrlFactory folder = path.getParent(); folder != null; folder = folder.getParent()) {
      folders.add(0, folder);
    }
    try {
      final AttributeNodeStack stack = new AttributeNodeStack();
      AttributeNode node = null;
      for (UrlFactory folder : folders) {
        final AttributeFile attributes = read(UrlFactory.resolve(location, folder).resolve(".gitattributes"));
        if (attributes != null) {
          node = stack.push(RawParseUtils2.c(folder.getPath()), attributes);
        }
      }
      final AttributeFile info = read(GitRepository2.resolveAdminDir(location).resolve("info").resolve("attributes"));
      return new GitAttributes(info != null ? new AttributeNode(info, "", node) : node);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  @Nullable
  private static AttributeFile read(@NotNull Path file) throws IOException {
    if (!Files.isRegularFile(file)) {
      return null;
    }
    final AttributeFile attributes = new AttributeFile();
    try (Reader content = Files.newBufferedReader(file)) {
      attributes.load(content);
    }
    return attributes;
  }

  /**
   * The value of the file's eol attribute ("lf", "crlf"); null where it is not given a value.
   */
  @Nullable
  public String getEol(@NotNull UrlFactory path) {
    final Attribute eol = collect(path).getEol();
    return eol != null && eol != Attribute.SET && eol != Attribute.UNSET ? eol.getValue() : null;
  }

  /**
   * The file's text attribute: TRUE where set, FALSE where unset, AUTO for "auto"; a null value where it is unspecified.
   */
  @NotNull
  public Holder<TriState> getText(@NotNull UrlFactory path) {
    final Attribute text = collect(path).getText();
    if (text == null) {
      return new Holder<>();
    }
    return new Holder<>(text == Attribute.SET ? TriState.TRUE : text == Attribute.UNSET ? TriState.FALSE
                        : "auto".equals(text.getValue()) ? TriState.AUTO : null);
  }

  @NotNull
  private AttributeValues collect(@NotNull UrlFactory path) {
    final AttributeValues values = new AttributeValues();
    if (node != null) {
      node.collectAttributes(path.getPath(), values);
    }
    return values;
  }
}
