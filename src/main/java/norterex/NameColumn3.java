/*
 * Text column whose cell text is the name of the Bitbucket repository behind each row.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NameColumn3 extends TextColumn<RepositoryRow3> {
  final BitbucketServiceProvider provider;

  NameColumn3(BitbucketServiceProvider norterex, String name) {
    super(name);
    this.provider = norterex;
  }

  @Override
  public String getText(@NotNull RepositoryRow3 item) {
    return item.getRepository().getRepository().getName();
  }
}
