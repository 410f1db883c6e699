// Stand-in for Gson's TypeAdapter; reading and writing JSON are not here.
package unnamed;

public abstract class TypeAdapter {
}
