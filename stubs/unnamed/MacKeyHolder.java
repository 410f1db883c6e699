// Stand-in for Tink's PrfMac key holder: the JCE algorithm name and its SecretKeySpec.
package unnamed;

import javax.crypto.spec.SecretKeySpec;

public final class MacKeyHolder {
    public final String algorithm;
    public final SecretKeySpec key;

    public MacKeyHolder(String algorithm, SecretKeySpec key) {
        this.algorithm = algorithm;
        this.key = key;
    }
}
