// Stand-in for Firebase encoders' AtProtobuf value: the field's proto tag.
package unnamed;

public final class ProtoTagImpl implements ProtoTag {
    public final int tag;

    public ProtoTagImpl(int tag) {
        this.tag = tag;
    }
}
