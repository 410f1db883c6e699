// Stand-in for protobuf-lite's GeneratedMessageLite: unknown fields and the numbered dynamicMethod (kind k = MethodToInvoke ordinal + 1).
package unnamed;

public abstract class GeneratedMessageLite implements BaseMessage {
    public UnknownFieldSetLite unknownFields = new UnknownFieldSetLite();

    public abstract Object dynamicMethod(int kind);

    public final GeneratedMessageLite newMutableInstance() {
        return (GeneratedMessageLite) dynamicMethod(4);
    }
}
