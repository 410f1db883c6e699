// Stand-in for Tink's PrfMac key holder: the JCE algorithm name and its SecretKeySpec.
package unnamed;

public final class MacKeyHolder {
    public final Object algorithm;
    public final Object key;

    public MacKeyHolder(Object algorithm, Object key) {
        this.algorithm = algorithm;
        this.key = key;
    }
}
