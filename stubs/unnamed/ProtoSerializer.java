// Stand-in for Tink's proto key serialization; serializing is not here.
package unnamed;

public final class ProtoSerializer {
}
