package app.util;

public class HexUtil {

    /**
     * True when the text is non-empty and holds only the digits 0-9 and a-f (lowercase, as
     * PlayerCard passes it).
     */
    public static boolean isHex(String text) {
        return text.length() > 0 && text.matches("[0-9a-f]+");
    }
}
