/*
 * Table column that shows a repository as owner/name, drawing the owner and slash in a dimmer
 * auxiliary style.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryColumn3 extends SortableColumn<RepositoryRow3> {
  final BitbucketServiceProvider provider;

  RepositoryColumn3(BitbucketServiceProvider norterex, String name) {
    super(name);
    this.provider = norterex;
  }

  @Override
  protected void renderCell(@NotNull RepositoryRow3 item, @NotNull OutputSink sink) {
    BitbucketRepository repository = item.getRepository().getRepository();
    sink.write(repository.getOwner() + "/", TextStyle.SECONDARY);
    sink.write(repository.getName());
  }

  @Override
  public int compareRepositories(@NotNull RepositoryRow3 a, @NotNull RepositoryRow3 b, boolean ascending) {
    int pc = IntCompare.compare(a.getIndex(), b.getIndex());
    if (pc != 0) {
      return IntCompare.applyOrder(pc, ascending);
    } else {
      BitbucketRepository repoA = a.getRepository().getRepository();
      BitbucketRepository repoB = b.getRepository().getRepository();
      int ow = IntCompare.compare(repoA.getOwner(), repoB.getOwner());
      return ow != 0 ? IntCompare.applyOrder(ow, ascending) : IntCompare.applyOrder(IntCompare.compare(repoA.getName(), repoB.getName()), ascending);
    }
  }
}
