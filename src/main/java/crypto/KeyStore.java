package crypto;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * The client's half of the key exchange: an RSA key pair whose public half is sent as one text
 * line, and which unwraps the AES session key that the server sends back.
 */
public class KeyStore {
    public static final String WRAP_CIPHER = "RSA/ECB/OAEPPadding";
    public static final OAEPParameterSpec WRAP_PARAMS = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    private KeyPair keyPair;

    public void init() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keyPair = generator.generateKeyPair();
    }

    /** The public key (X.509) as hex text. */
    public String encodedKey() {
        return MessageCodec.toHex(this.keyPair.getPublic().getEncoded());
    }

    /** Unwraps a hex line holding the AES session key wrapped with the public key. */
    public Key unwrapKey(String wrapped) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(WRAP_CIPHER);
        cipher.init(Cipher.UNWRAP_MODE, this.keyPair.getPrivate(), WRAP_PARAMS);
        return cipher.unwrap(MessageCodec.fromHex(wrapped), "AES", Cipher.SECRET_KEY);
    }
}
