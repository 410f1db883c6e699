/*
 * Small behaviour checks for separate pieces: MatchedValue filtering, the text and equality of
 * value types, the client event encoder, ObjectTypeAdapterFactory, RetryingCallback's retry chain,
 * ContinuationWrapper, DelayedCall and TextureUnregisterTask.
 */
package unnamed;

import static org.junit.Assert.*;

import io.flutter.embedding.engine.FlutterJNI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class MiscPiecesTest {
    @Test
    public void matchedValueFilterKeepsOrFails() {
        var value = new MatchedValue("x", 1, null);
        assertSame(value, value.filter("m", v -> true));
        // A failing condition does not throw here; the returned value throws IllegalStateException
        // with the message only when it is read.
        CheckedValue failed = value.filter("must be empty", v -> ((String) v).isEmpty());
        assertEquals("must be empty", assertThrows(IllegalStateException.class, failed::getValue).getMessage());
        assertThrows(NullPointerException.class, () -> new MatchedValue(null, 1, null));
        // A null value or a second argument of 0 is refused with NullPointerException.
        assertThrows(NullPointerException.class, () -> new MatchedValue("x", 0, null));
    }

    @Test
    public void windowLayoutInfoText() {
        assertEquals("WindowLayoutInfo{ DisplayFeatures[a, b] }", new WindowLayoutInfo(List.of("a", "b")).toString());
    }

    @Test
    public void configValueAndSdkVersionEquality() {
        var value = new ConfigValue(1, 2, Set.of("f"));
        var same = new ConfigValue(1, 2, Set.of("f"));
        assertEquals(value, same);
        assertEquals(value.hashCode(), same.hashCode());
        // Changing only the second field breaks equality.
        assertNotEquals(value, new ConfigValue(1, 3, Set.of("f")));
        assertEquals(SdkVersion.DEFAULT, new SdkVersion());
        assertEquals(0, new SdkVersion().compareTo(SdkVersion.DEFAULT));
    }

    @Test
    public void encoderAddsTheOneTaggedField() throws Exception {
        List<Object> added = new ArrayList<>();
        // The lambda records each value given to the context, so exactly one field with value "e"
        // must be written.
        MessagingClientEventEncoder.instance.encode(new ClientEvent("e"), (ObjectEncoderContext) (f, v) -> added.add(v));
        assertEquals(List.of("e"), added);
        FieldDescriptor field = MessagingClientEventEncoder.messagingClientEventDescriptor;
        assertEquals(1, ((ProtoTagImpl) field.properties.get(ProtoTag.class)).tag);
    }

    @Test
    public void objectTypeAdapterFactoryServesOnlyObject() {
        var factory = new ObjectTypeAdapterFactory(2);
        // Object gets an adapter carrying mode 2, and String gives null.
        assertEquals(2, ((ObjectTypeAdapter) factory.create(new Gson(), new TypeToken(Object.class))).mode);
        assertNull(factory.create(new Gson(), new TypeToken(String.class)));
    }

    @Test
    public void retryMovesToNextTokenElseReportsAndFinishes() {
        List<Object> delivered = new ArrayList<>();
        var holder = new RequestHolder((value, kind) -> delivered.add(List.of(((ErrorResult) value).code, kind)));
        var runner = new TaskRunner();
        var last = new Token(null);
        // This token was built on last, so its failure hands last to the runner for a retry and
        // delivers nothing.
        new RetryingCallback(runner, holder, new Token(last), "first").onFailure(null);
        assertSame(last, runner.retriedWith);
        assertEquals(List.of(), delivered);
        // last was built on null, so failing there delivers an ErrorResult with code 2 and kind 2
        // and marks "second" finished.
        new RetryingCallback(runner, holder, last, "second").onFailure(null);
        assertEquals(List.of(List.of(2, 2)), delivered);
        assertEquals("second", runner.finished);
    }

    @Test
    public void continuationReentersOwner() {
        var continuation = new ContinuationWrapper((argument, self) -> argument == null ? self : null, null);
        // The callback returns self only for a null argument. Getting the wrapper back shows that
        // invokeSuspend stored the result and called in with null and itself.
        assertSame(continuation, continuation.invokeSuspend("result"));
        assertEquals("result", continuation.result);
        assertEquals(Integer.MIN_VALUE, continuation.state);
    }

    @Test
    public void delayedCallDispatchesItsIndex() {
        int[] dispatched = {-1};
        new DelayedCall(index -> dispatched[0] = index, 7).run();
        assertEquals(7, dispatched[0]);
    }

    @Test
    public void textureIsUnregisteredOnlyWhileAttached() {
        var jni = new FlutterJNI();
        // While detached, texture 3 is skipped, so only the attached call records 4.
        new TextureUnregisterTask(3, jni).run();
        jni.attached = true;
        new TextureUnregisterTask(4, jni).run();
        assertEquals(List.of(4L), jni.unregisteredTextures);
    }
}
