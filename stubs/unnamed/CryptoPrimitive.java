// Stand-in for the primitive type a Tink PrimitiveFactory makes.
package unnamed;

public interface CryptoPrimitive {
}
