package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The details of an annotated tag: its name, tagger and message.
 */
public final class TagInfo {
  @NotNull
  private final String name;
  @Nullable
  private final PersonIdentInfo tagger;
  @NotNull
  private final String message;

  private TagInfo(@NotNull String name, @Nullable PersonIdentInfo tagger, @NotNull String message) {
    this.name = name;
    this.tagger = tagger;
    this.message = message;
  }

  @NotNull
  public static TagInfo fromTag(@NotNull RevTag tag) {
    final PersonIdent tagger = tag.getTaggerIdent();
    return new TagInfo(tag.getTagName(), tagger != null ? PersonIdentInfo.of(tagger) : null, tag.getFullMessage());
  }

  /**
   * Whether the tag is signed: its message ends with a PGP, SSH or X.509 signature.
   */
  public static boolean isMarked(@Nullable TagInfo tag) {
    return tag != null && tag.message.contains("-----BEGIN ") && tag.message.contains(" SIGNATURE-----");
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getMessage() {
    return message;
  }
}
