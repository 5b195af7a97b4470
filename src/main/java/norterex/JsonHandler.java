package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

/**
 * Takes the JSON objects of a hosting service's response one by one.
 */
abstract class JsonHandler {
  public abstract void handle( JSONObject object ) throws IOException;

  /**
   * The kind of objects the handler takes, as its caller numbers them; 0 unless the handler says otherwise.
   */
  public int getType() {
    return 0;
  }
}
