/*
 * Text column whose cell text is the owner of the Bitbucket repository behind each row, reached
 * through its RepositoryInfo.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class OwnerColumn2 extends norterex.TextColumn<RepositoryRow3> {
  final BitbucketServiceProvider provider;

  OwnerColumn2(BitbucketServiceProvider norterex, String name) {
    super(name);
    this.provider = norterex;
  }

  @Override
  public String getText(@NotNull RepositoryRow3 row) {
    return row.getRepository().getRepository().getOwner();
  }
}
