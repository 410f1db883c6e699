/*
 * Extends Callback without adding members, naming a listener type.
 */
package unnamed;

public interface Listener extends Callback {
}
