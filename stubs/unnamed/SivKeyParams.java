// Stand-in for Tink's AesSivParameters: the key size in bytes.
package unnamed;

public final class SivKeyParams {
    public final int keySizeInBytes;

    public SivKeyParams(int keySizeInBytes) {
        this.keySizeInBytes = keySizeInBytes;
    }
}
