// Stand-in for Gson's Gson facade; only passed along here.
package unnamed;

public final class Gson {
}
