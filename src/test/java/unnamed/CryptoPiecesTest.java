/*
 * Checks the AES-SIV key size rule, per-thread Mac copies from MacThreadLocal, and how
 * PrimitiveRegistry publishes and looks up key managers.
 */
package unnamed;

import static org.junit.Assert.*;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class CryptoPiecesTest {
    @Test
    public void sivKeysMustHave64Bytes() throws Exception {
        AesSivRegistration.validateKeySize(new SivKeyParams(64));
        // Only 64-byte keys pass, and 32 bytes fails with InvalidAlgorithmParameterException.
        assertThrows(InvalidAlgorithmParameterException.class, () -> AesSivRegistration.validateKeySize(new SivKeyParams(32)));
    }

    @Test
    public void eachThreadGetsItsOwnMacWithTheKey() throws Exception {
        // Twenty 0x0b bytes make the key for the vector checked below.
        byte[] key = HexFormat.of().parseHex("0b".repeat(20));
        var local = new MacThreadLocal(new MacKeyHolder("HmacSHA256", new SecretKeySpec(key, "HmacSHA256")));
        // get on a pool thread yields that thread's Mac, which must differ from this thread's one.
        Mac other = CompletableFuture.supplyAsync(local::get).join();
        assertSame(local.get(), local.get());
        assertNotSame(local.get(), other);
        // RFC 4231 test case 1
        assertEquals("b0344c61d8db38535ca8afceaf0bf12b881dc200c9833da726e9376c2e32cff7",
                HexFormat.of().formatHex(other.doFinal("Hi There".getBytes())));
    }

    @Test
    public void registryPublishesSnapshotsAndRefusesUnknownKeys() throws Exception {
        var registry = new PrimitiveRegistry();
        // An empty registry knows no key type.
        assertThrows(GeneralSecurityException.class, () -> registry.getPrimitive(new ObjectUtils(), String.class));
        // This is kept to show that registering replaces the snapshot object instead of changing
        // it.
        Object empty = registry.registry.get();
        var manager = new KeyManagerRegistration(ObjectUtils.class, String.class, null);
        registry.registerKeyManager(manager);
        assertNotSame(empty, registry.registry.get());
        assertSame(manager, registry.getPrimitive(new ObjectUtils(), String.class));
    }

    @Test
    public void loadingARegistrationRegistersItsKeyManager() throws Exception {
        // The first argument is evaluated first, so reading keyManager initializes its class
        // before getPrimitive runs. That initialization must have registered the manager.
        assertSame(AesSivRegistration.keyManager,
                PrimitiveRegistry.INSTANCE.getPrimitive(new AesSivKeyProto(), AesSivKeyFormatProto.class));
        assertSame(AesCtrHmacAeadRegistration.keyManager, PrimitiveRegistry.INSTANCE.getPrimitive(
                new AesCtrHmacAeadKeyProto(), AesCtrHmacAeadKeyFormatProto.class));
    }
}
