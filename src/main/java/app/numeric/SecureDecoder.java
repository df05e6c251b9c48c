/*
 * Decrypts hex-encoded AES/ECB/PKCS5 ciphertext with a key built on the first decrypt call from
 * values of the game world. initialize joins the world's debug info, fixed digits, an index found
 * in a constant string and the board's key suffix, and hands the result to setKey, which reads it
 * as hex. After that the world passed to decrypt is no longer read.
 */
package app.numeric;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import app.clicker.GameWorld;

public class SecureDecoder {

    private static Cipher cipher;
    private static char[] hexDigits = "0123456789abcdef".toCharArray();
    private static boolean initialized;
    private static SecretKeySpec key;

    // Builds the key once from the game state and the position of the last '/'.
    private static void initialize(GameWorld gameScreen) {
        // Runs once; the flag is set even if setKey failed, so later calls use whatever cipher and
        // key exist.
        if (!initialized) {
            byte slashIndex = 3;
            // Later matches overwrite earlier ones, so slashIndex ends as the index of the last
            // '/' among the first 82 characters, or 3 if there is none.
            for (int i = 0; i < 82; i++) {
                if ("783494/349834023498934435455/34545646456456798234789902024835739293653867856387456".substring(i, i + 1).equals("/")) {
                    slashIndex = (byte) i;
                }
            }
            // setKey reads this string as hex, so each part must be lowercase hex and the total
            // 32, 48 or 64 characters for a valid AES key.
            setKey(gameScreen.getDebugInfo() + "35" + ((int) slashIndex) + "2934" + gameScreen.board.getKeySuffix());
            initialized = true;
        }
    }

    public static String decrypt(GameWorld gameScreen, String str) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        initialize(gameScreen);
        // Mode 2 is Cipher.DECRYPT_MODE; the plaintext is decoded with the platform default
        // charset.
        cipher.init(2, key);
        return new String(cipher.doFinal(hexToBytes(str)));
    }

    /**
     * Maps lowercase hex pairs to bytes like CipherKeys.hexToBytes: any other character counts as
     * 0 and an odd length throws on the last pair.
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
            key = new SecretKeySpec(hexToBytes(str), "AES");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
