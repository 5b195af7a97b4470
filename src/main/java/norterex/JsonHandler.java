package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * Takes the JSON objects of a hosting service's response one by one.
 */
abstract class JsonHandler implements PageVisitor {
  public abstract void handle( JSONObject object ) throws IOException;

  @Override
  public int getMaxPages() {
    return Integer.MAX_VALUE - 1;
  }

  @Override
  public void visit( @NotNull JSONObject item ) throws IOException {
    handle( item );
  }

  @Override
  public void endPage() {
  }

  /**
   * The kind of objects the handler takes, as its caller numbers them; 0 unless the handler says otherwise.
   */
  public int getType() {
    return 0;
  }
}
