/*
 * Page-item handler for RepositoryLister that converts each repository JSON object into a
 * RepositoryInfo, using the lister's client, and appends it to the shared list.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class RepositoryHandler extends JsonHandler {

  final List repositories;
  final RepositoryLister lister;

  RepositoryHandler( final RepositoryLister lister, final List repositories ) {
    this.lister = lister;
    this.repositories = repositories;
  }

  @Override
  public void handle( final JSONObject json ) {
    repositories.add( RepositoryInfo.fromJson( json, lister.client ) );
  }
}
