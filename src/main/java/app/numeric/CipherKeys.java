/*
 * Decrypts hex-encoded AES/ECB/PKCS5 ciphertext with a key set from a hex string. setKey must run
 * first, since it creates both the Cipher and the key that decrypt uses.
 */
package app.numeric;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uses the same decoding as SecureDecoder, but the key comes only from setKey.
 */
public class CipherKeys {

    private static Cipher cipher;
    private static char[] hexDigits = "0123456789abcdef".toCharArray();
    private static SecretKeySpec key;

    public static String decrypt(String str) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Mode 2 is Cipher.DECRYPT_MODE; the cipher is reinitialised on every call and the
        // plaintext is decoded with the platform default charset.
        cipher.init(2, key);
        return new String(cipher.doFinal(hexToBytes(str)));
    }

    /**
     * Each pair of lowercase hex digits becomes one byte, high digit first: "a1" gives 161, while
     * "A1" gives 1 because any other character counts as 0. An odd length throws
     * ArrayIndexOutOfBoundsException on the last pair.
     */
    private static byte[] hexToBytes(String str) {
        byte high;
        byte low;
        char[] charArray = str.toCharArray();
        byte[] bytes = new byte[(charArray.length / 2)];
        int index = 0;
        while (true) {
            if (index >= charArray.length) {
                return bytes;
            }
            byte highDigit = 0;
            byte lowDigit = 0;
            while (true) {
                if (highDigit < hexDigits.length) {
                    if (charArray[index] == hexDigits[highDigit]) {
                        high = highDigit;
                        break;
                    }
                    highDigit = (byte) (highDigit + 1);
                } else {
                    high = 0;
                    break;
                }
            }
            while (true) {
                if (lowDigit >= hexDigits.length) {
                    low = 0;
                    break;
                } else if (charArray[index + 1] == hexDigits[lowDigit]) {
                    low = lowDigit;
                    break;
                } else {
                    lowDigit = (byte) (lowDigit + 1);
                }
            }
            bytes[index / 2] = (byte) ((high << 4) | low);
            index += 2;
        }
    }

    public static void setKey(String str){
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES needs 16, 24 or 32 bytes, so 32, 48 or 64 hex characters; any other length only
            // fails at cipher.init.
            key = new SecretKeySpec(hexToBytes(str), "AES");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
