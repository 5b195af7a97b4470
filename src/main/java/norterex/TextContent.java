/*
 * Turns a repository reference into a text codec. The character set comes from the repository
 * configuration's encoding key. The line separator comes from gitattributes, then core eol, then
 * autocrlf, checked in that order by resolveLineSeparators. load detects the separators itself,
 * while create accepts them already resolved; both fall back to defaults instead of failing when
 * configuration or attributes cannot be read. The resulting instance passes stream wrapping to a
 * ConvertingStreams delegate, and callers can replace its line-ending filter later through
 * setAttributesOverride.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.eclipse.jgit.lib.CoreConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link Content} for text files:
 * Determines the encoding and the line separators from the gitattributes
 * and the configuration and allows conversions between character streams
 * and byte streams.
 */
public final class TextContent implements Content {

  private static final Logger log = LoggerFactory.getLogger("norterex.text.support");

  /**
   *  Used when no config snapshot or no configured encoding is available.
   */
  private static final String DEFAULT_ENCODING = EnvDefaults.DEFAULT_ENCODING;

  /**
   * Does the actual byte/character conversion and is fixed at construction, so a changed
   * configuration needs a new instance.
   */
  private final TextStreams delegate;

  /**
   * Holds the encoding name chosen by getEncoding, which getContent returns unchanged.
   */
  private final String content;

  /**
   * When set, it replaces the delegate's filter in getEolFilter. It starts out null and is the
   * only mutable state here.
   */
  @Nullable
  private EolFilter attributesOverride;

  /**
   * Retrieves an encoding to be used when writing text content.
   * @param source the change environment
   * @param fsHolder file system holder
   * @return an encoding to be used for text and property files
   */
  @NotNull
  public static String getEncoding(@NotNull RepoRef source,
      @NotNull FileSystemHolder fsHolder) {
    Repository3 repository = source.getRepository();
    // A GitException while loading leaves config null, which selects DEFAULT_ENCODING instead of
    // propagating the error.
    ConfigStore config = null;
    try {
      config = ConfigStore.load(repository.getLocation(), fsHolder);
    } catch (GitException e) {
      // ignore
    }
    if (config == null) {
      return DEFAULT_ENCODING;
    }
    String encoding = config.getString(ConfigKey.ENCODING);
    return encoding != null ? encoding : DEFAULT_ENCODING;
  }

  /**
   * Creates a new text file support instance.
   * @param source the change environment
   * @param scanForAutocrlf whether the gitattributes are considered to determine the line separators
   * @param fsHolder file system holder
   * @return the text file support
   */
  public static TextContent load(@NotNull RepoRef source, boolean scanForAutocrlf,
      @NotNull FileSystemHolder fsHolder) {
    LineUtil lineSeparators = null;
    try {
      // An IOException is only logged; lineSeparators stays null and create then substitutes
      // LineUtil.DEFAULT.
      lineSeparators = detectLineSeparators(source, scanForAutocrlf, fsHolder);
    }
    catch (IOException e) {
      log.error(e.getMessage());
    }
    return create(source, lineSeparators, fsHolder);
  }

  /**
   * Creates a new text file support instance using the given line separators
   * (or the default ones, if {@code null}).
   */
  public static TextContent create(@NotNull RepoRef source, @Nullable LineUtil lineSeparators,
      @NotNull FileSystemHolder fsHolder) {
    if (lineSeparators == null) {
      lineSeparators = LineUtil.DEFAULT;
    }

    String encoding = getEncoding(source, fsHolder);

    Charset charset;
    try {
      // If the name is not a usable charset, decoding falls back to UTF-8, but getContent still
      // reports the configured name.
      charset = StreamUtils.toCharset(encoding);
    }
    catch (IOException e) {
      log.error(e.getMessage());
      charset = StandardCharsets.UTF_8;
    }
    // CodingErrorAction.REPORT is the java.nio action that reports malformed or unmappable input
    // instead of replacing it. The filter is built from the chosen separator.
    ConvertingStreams delegate = new ConvertingStreams(charset, EolFilter.of(lineSeparators.getSeparator()), true,
        CodingErrorAction.REPORT);
    return new TextContent(encoding, delegate);
  }

  /**
   * Determines the line separators to be used with a file at the specified location.
   * @param source specifies the file location
   * @param scanForAutocrlf whether to consider the gitattributes while determining the line separators
   * @param fsHolder file system holder
   * @return the line separators to be used with the specified file
   * @throws IOException if accessing the content of the file failed
   */
  @Nullable
  public static LineUtil detectLineSeparators(RepoRef source, boolean scanForAutocrlf, @NotNull FileSystemHolder fsHolder)
      throws IOException {
    return detectLineSeparatorsFor(source, scanForAutocrlf, fsHolder, 0);
  }

  @Nullable
  public static LineUtil detectLineSeparatorsFor(RepoRef source, boolean scanForAutocrlf,
      @NotNull FileSystemHolder fsHolder, int parentIndex) throws IOException {

    // Attributes are read only when scanForAutocrlf is true. A GitException is logged at debug
    // level and leaves them null, so only the configuration is consulted.
    GitAttributes gitAttributes = null;
    if (scanForAutocrlf) {
      try {
        gitAttributes = GitAttributes.load(source.getRepository().getLocation(), source.getUrl());
      } catch (GitException e) {
        // just ignore for now
        log.debug(e.getMessage());
      }
    }
    Repository3 repository = source.getRepository();
    ConfigStore config = null;
    try {
      // Load failures are swallowed; a null config makes resolveLineSeparators skip both core eol
      // and autocrlf.
      config = ConfigStore.load(repository.getLocation(), fsHolder);
    } catch (GitException e) {
      // just ignore for now
    }
    return resolveLineSeparators(source.getUrl(), RepoRef.toPath(source), gitAttributes, config, parentIndex);
  }

  /**
   * Determines which line separators the specified file should use.
   *
   * @param prefix  the repository-relative file
   * @param path    the file whose line separators need to be detected
   * @param details the git attributes specific to the file
   * @param config  the current git config snapshot
   */
  @Nullable
  public static LineUtil resolveLineSeparators(@NotNull UrlFactory prefix, @NotNull Path path,
      @Nullable GitAttributes details,
      @Nullable ConfigStore config, int parentIndex) throws IOException {
    log.trace("determine line separators for " + path + " (" + prefix + ")");
    LineUtil lineSeparators = null;

    // ============================
    //     check gitattributes
    // ============================

    if (details != null) {

      // An explicit eol attribute wins outright: "lf" or "crlf" returns at once, without looking
      // at text, core eol or autocrlf.
      String eol = details.getEol(prefix);
      log.trace(" ... eol = " + eol);
      if ("lf".equals(eol)) {
        return LineUtil.LF;
      }
      if ("crlf".equals(eol)) {
        return LineUtil.CRLF;
      }

      // The cast assumes the attribute value holds a TriState. A null value means the text
      // attribute is unspecified and leaves lineSeparators null.
      TriState text = (TriState) details.getText(prefix).value;
      log.trace(" ... text = " + text);

      // text=false means no conversion: null is returned before the configuration is checked, so
      // autocrlf cannot override it.
      if (text != null) {

        // we dealt with lineSeparators partially
        // we need to check more

        if (text == TriState.FALSE) {
          // no conversion

          return null;
        }

        // For a text attribute that is set but not FALSE, core eol picks LF or CRLF; any other
        // value, or no config, gives LineUtil.DEFAULT. The autocrlf check below may still replace
        // this result.
        if (config != null) {
          // check the configured eol setting

          String coreEol = config.getEol();
          if ("lf".equals(coreEol)) {
            lineSeparators = LineUtil.LF;
          }
          else if ("crlf".equals(coreEol)) {
            lineSeparators = LineUtil.CRLF;
          }
          else {
            // still we dealt with lineSeparators partially
            // we need to check more

            lineSeparators = LineUtil.DEFAULT;
          }
        }
        else {
          // still we dealt with lineSeparators partially
          // we need to check more

          lineSeparators = LineUtil.DEFAULT;
        }
      }

      log.trace(" ... attributes lineSeparators = " + lineSeparators);
    }

    // ============================
    //     check git config
    // ============================

    if (config == null) {
      // Without a configuration, the attribute-derived result is final, even if it is null.
      log.trace(" ... config = null");
      return lineSeparators;
    }

    // check the autocrlf setting (true|input)
    CoreConfig.AutoCRLF autoCrlf = config.getAutoCrlf();
    log.trace(" ... autoCrlf = " + autoCrlf);
    // autocrlf=true forces CRLF even over a value derived from the text attribute and core eol.
    // For example, text set, core eol "lf" and autocrlf true yields CRLF.
    if (autoCrlf == CoreConfig.AutoCRLF.TRUE) {
      return LineUtil.CRLF ;
    }
    else if (autoCrlf == CoreConfig.AutoCRLF.INPUT) {

      // scan the file's content for its line separators
      LineDetector detector;
      try {
        // For autocrlf=input, the file on disk is scanned as UTF-8 text and the separators
        // actually found are returned. A TaskException is rethrown wrapped in an
        // UncheckedException.
        detector = LineDetector.scan(StreamBuffer.wrap(StreamAccess.open(path), parentIndex),
            (s) -> new InputStreamReader(s, StandardCharsets.UTF_8), null, null, ProtocolFlags.EMPTY);
      } catch (TaskException e) {
        throw new UncheckedException(e);
      }

      LineUtil  lineSeparators1 = detector.getLineSeparators();
      log.trace(" ... input = " + lineSeparators1);
      return lineSeparators1;
    }

    // Reached for any other autocrlf value: the attribute-derived value stands, so with no text
    // attribute the result is null.
    log.trace(" ... final lineSeparators = " + lineSeparators);
    return lineSeparators;
  }

  private TextContent(@NotNull String content, @NotNull TextStreams delegate) {
    this.content = content;
    this.delegate = delegate;
  }

  @Override
  @NotNull
  public Reader createReader(@NotNull InputStream stream) throws IOException {
    Reader reader = delegate.createReader(stream);
    return reader;
  }

  @Override
  @NotNull
  public Writer createWriter(@NotNull OutputStream stream) throws IOException {
    Writer writer = delegate.createWriter(stream);
    return writer;
  }

  @Override
  public EolFilter getEolFilter() {
    // A non-null override replaces the filter built in create; setting it back to null restores
    // that filter.
    return attributesOverride != null ? attributesOverride : delegate.getEolFilter();
  }

  @Override
  @NotNull
  public String getContent() {
    return content;
  }

  public void setAttributesOverride(@Nullable EolFilter override) {
    this.attributesOverride = override;
  }
}
