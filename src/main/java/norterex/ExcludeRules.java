package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git attributes of a working tree's files: the repository's info/attributes first, then the .gitattributes
 * files of a file's folder and the folders above (the deepest first), then the user's attributes file.
 */
public final class ExcludeRules {
  private static final ExcludeRules NONE = new ExcludeRules(null, null, null);

  @Nullable
  private final Path root;
  @Nullable
  private final AttributeFile infoAttributes;
  @Nullable
  private final AttributeNode globalNode;
  private final Map<String, Optional<AttributeNode>> folderNodes = new ConcurrentHashMap<>();

  private ExcludeRules(@Nullable Path root, @Nullable AttributeFile infoAttributes, @Nullable AttributeFile globalAttributes) {
    this.root = root;
    this.infoAttributes = infoAttributes;
    this.globalNode = globalAttributes != null ? new AttributeNode(globalAttributes, "", null) : null;
  }

  /**
   * The attributes of the working tree at root, from its .gitattributes files and its repository's info/attributes.
   */
  @NotNull
  public static ExcludeRules ofPath(@NotNull Path root) throws IOException {
    return of(root, null);
  }

  /**
   * Also those of the user's attributes file (core.attributesFile), where given.
   */
  @NotNull
  static ExcludeRules of(@NotNull Path root, @Nullable Path globalAttributesFile) throws IOException {
    final Path adminDir = GitRepository2.findAdminDir(root);
    final AttributeFile info = adminDir != null ? read(GitRepository.resolveGitDir(adminDir).resolve("info").resolve("attributes")) : null;
    return new ExcludeRules(root, info, globalAttributesFile != null ? read(globalAttributesFile) : null);
  }

  /**
   * No attributes at all.
   */
  @NotNull
  public static ExcludeRules none() {
    return NONE;
  }

  /**
   * The value that the attribute has for the file: {@link Attribute#SET}, {@link Attribute#UNSET}, a value, or null
   * where it is unspecified.
   */
  @Nullable
  Attribute get(@NotNull UrlFactory path, @NotNull String name) throws IOException {
    if (root == null) {
      return null;
    }
    final String file = path.getPath();
    final int slash = file.lastIndexOf('/');
    AttributeNode node = nodeOf(slash >= 0 ? file.substring(0, slash) : "");
    if (infoAttributes != null) {
      node = new AttributeNode(infoAttributes, "", node);
    }
    if (node == null) {
      return null;
    }
    final Attribute[] found = new Attribute[1];
    node.collectAttributes(file, entry -> {
      if (!name.equals(entry.getName())) {
        return true;
      }
      found[0] = entry.getValue();
      return false;
    });
    return found[0];
  }

  @Nullable
  private AttributeNode nodeOf(@NotNull String folder) throws IOException {
    final Optional<AttributeNode> known = folderNodes.get(folder);
    if (known != null) {
      return known.orElse(null);
    }
    final int slash = folder.lastIndexOf('/');
    final AttributeNode parent = folder.isEmpty() ? globalNode : nodeOf(slash >= 0 ? folder.substring(0, slash) : "");
    final AttributeFile attributes = read((folder.isEmpty() ? root : root.resolve(folder)).resolve(".gitattributes"));
    final AttributeNode node = attributes != null ? new AttributeNode(attributes, RawParseUtils2.c(folder), parent) : parent;
    folderNodes.put(folder, Optional.ofNullable(node));
    return node;
  }

  @Nullable
  private static AttributeFile read(@NotNull Path file) throws IOException {
    if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) {
      return null;
    }
    final AttributeFile attributes = new AttributeFile();
    try (Reader content = Files.newBufferedReader(file)) {
      attributes.load(content);
    }
    return attributes;
  }
}
