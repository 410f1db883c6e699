// Stand-in for the Tink platform helper AlgorithmSpecs reads first; its value is not used.
package unnamed;

public final class PlatformUtil {
    public static int mode;
}
