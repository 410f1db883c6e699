// Stand-in for VersionedParams' generated Builder.
package unnamed;

public final class VersionedParamsBuilder extends MessageBase {
    public VersionedParamsBuilder(VersionedParams defaultInstance) {
        super(defaultInstance);
    }
}
