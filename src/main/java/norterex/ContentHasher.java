package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectInserter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the blob id that git would give content when adding it: the clean filters applied ("ident" collapsed,
 * line endings normalized for text and, under core.autocrlf, for content that looks like text), then hashed.
 */
public final class ContentHasher implements EolConverter {
  private static final Pattern IDENT = Pattern.compile("\\$Id:[^$\\n]*\\$");

  @NotNull
  private final GitRepository repository;
  private final boolean autoCrlf;

  public ContentHasher(@NotNull GitRepository repository, boolean autoCrlf) {
    this.repository = repository;
    this.autoCrlf = autoCrlf;
  }

  public boolean getAutoCrlf() {
    return autoCrlf;
  }

  @NotNull
  public CommitId hash(@NotNull ContentReader reader, @NotNull FilterContext filterContext) throws IOException, GitException {
    return hash(reader, filterContext, isNormalized(filterContext));
  }

  /**
   * The id of the file's clean content. As git does, line endings are left as they are where only core.autocrlf
   * would normalize them and the blob the file is compared with has CRs itself.
   */
  @NotNull
  public CommitId hashContent(@NotNull ContentSource source, @Nullable CommitId comparedId, @NotNull FilterContext filterContext, @Nullable Logger log) throws IOException, GitException {
    final ContentReader reader = source.openReader(log);
    if (reader == null) {
      throw new NoSuchFileException(source.getFile().toString());
    }
    final boolean normalized = isNormalized(filterContext)
        && (filterContext.isText() == TriState.TRUE || comparedId == null || !hasCr(comparedId));
    if (log != null) {
      log.debug(source.getFile() + ": hashing (normalized=" + normalized + ")");
    }
    return hash(reader, filterContext, normalized);
  }

  @NotNull
  private static CommitId hash(@NotNull ContentReader reader, @NotNull FilterContext filterContext, boolean normalized) throws IOException, GitException {
    final byte[] clean = reader.read(stream -> {
      final byte[] bytes = (normalized ? new EolStream(stream, EolMode.LF) : stream).readAllBytes();
      return filterContext.isIdent() ? collapseIdent(bytes) : bytes;
    });
    try (ObjectInserter.Formatter formatter = new ObjectInserter.Formatter()) {
      return CacheIds.of(formatter.idFor(Constants.OBJ_BLOB, clean));
    }
  }

  private boolean isNormalized(@NotNull FilterContext filterContext) {
    return filterContext.isText() == TriState.TRUE || filterContext.isText() == TriState.AUTO && autoCrlf;
  }

  private boolean hasCr(@NotNull CommitId blobId) throws IOException {
    if (GitRepository.EMPTY_BLOB_ID.equals(blobId) || !repository.hasObject(CacheIds.toObjectId(blobId))) {
      return false;
    }
    final Object found = GitRepository.readBlob(repository, blobId, StreamHolder.of(ContentHasher::containsCr));
    return Boolean.TRUE.equals(found);
  }

  private static boolean containsCr(@NotNull InputStream blob) throws IOException {
    final InputStream stream = StreamUtils.buffered(blob);
    for (int b = stream.read(); b >= 0; b = stream.read()) {
      if (b == '\r') {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static byte[] collapseIdent(@NotNull byte[] bytes) {
    final String text = new String(bytes, StandardCharsets.ISO_8859_1);
    return IDENT.matcher(text).replaceAll("\\$Id\\$").getBytes(StandardCharsets.ISO_8859_1);
  }
}
