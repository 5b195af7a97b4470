package norterex;

import java.io.IOException;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A set of ref names; the refs of a repository read at one moment where it is loaded.
 */
public final class RefSet extends AbstractSet<RefName> {
  @NotNull
  private final Map<String, Ref> refs;
  @NotNull
  private final Set<RefName> names = new LinkedHashSet<>();

  public RefSet() {
    this(new LinkedHashMap<>());
  }

  private RefSet(@NotNull Map<String, Ref> refs) {
    this.refs = refs;
    for (String name : refs.keySet()) {
      names.add(RefName.of(name));
    }
  }

  @NotNull
  public static RefSet empty() {
    return new RefSet();
  }

  /**
   * The set of those names, not backed by any repository's refs.
   */
  @NotNull
  public static RefSet of(@NotNull Collection<RefName> names) {
    final RefSet set = new RefSet();
    set.addAll(names);
    return set;
  }

  /**
   * The names, in the order they were added.
   */
  @NotNull
  public Set<RefName> getRefs() {
    return Collections.unmodifiableSet(names);
  }

  @Override
  public boolean add(@NotNull RefName name) {
    return names.add(name);
  }

  @Override
  @NotNull
  public Iterator<RefName> iterator() {
    return names.iterator();
  }

  @Override
  public int size() {
    return names.size();
  }

  /**
   * The refs of that kind, only those under prefix where it is given.
   */
  @NotNull
  public static RefSet load(@NotNull Repository2 repository, @Nullable String prefix, @NotNull RefKind kind) throws IOException {
    final Map<String, Ref> refs = new LinkedHashMap<>();
    for (Ref ref : repository.getRepository().getRefDatabase().getRefsByPrefix(prefix != null ? prefix : kind.getPrefix())) {
      refs.put(ref.getName(), ref);
    }
    return new RefSet(refs);
  }

  /**
   * The refs as branches, symbolic refs only with withSymbolic; the set is the caller's.
   */
  @NotNull
  public Set<Branch> list(boolean withSymbolic) {
    final Set<Branch> result = new LinkedHashSet<>();
    for (Ref ref : refs.values()) {
      if (withSymbolic || !ref.isSymbolic()) {
        result.add(new Branch(ref.getName()));
      }
    }
    return result;
  }

  /**
   * The branch a symbolic ref points to at last, the branch itself otherwise.
   */
  @NotNull
  public Branch resolve(@NotNull Branch branch) {
    final Ref ref = refs.get(branch.getName());
    return ref != null ? new Branch(ref.getLeaf().getName()) : branch;
  }

  @Nullable
  public ObjectId getObjectId(@NotNull Branch branch) {
    final Ref ref = refs.get(branch.getName());
    return ref != null && ref.getObjectId() != null ? (ObjectId) CacheIds.toCommitId(ref.getObjectId()) : null;
  }

  public boolean isSymbolic(@NotNull Branch branch) {
    final Ref ref = refs.get(branch.getName());
    return ref != null && ref.isSymbolic();
  }
}
