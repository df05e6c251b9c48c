/*
 * Checks how `LanguageManager` picks and loads text tables. The tables come from the device
 * locale, from a saved choice in `language.data`, or from an asked code, and an unknown code falls
 * back to English. `LanguageManager` keeps its state in static fields, so each test deletes the
 * saved choice and reloads "EN" in `finally` to keep other tests in English.
 */
package app.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.Engine;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    // At the first start the device's language picks the texts
    @Test
    @Config(qualifiers = "ru")
    public void deviceLanguageChoosesTheTexts() throws Exception {
        new Device();
        try {
            // The Robolectric "ru" qualifier sets the device locale, which is the only source of
            // the choice on a first start.
            assertEquals("RU", LanguageManager.currentLanguage);
            assertEquals("Язык", LanguageManager.translate("language"));
        } finally {
            Engine.files.local("language.data").delete();
            LanguageManager.loadLanguage("EN");
        }
    }

    // Every language file holds every English text; the saved choice wins over the asked one;
    // an unknown code is served in English; the upgrade tables keep their shape
    @Test
    public void languageFilesChoiceAndFallback() throws Exception {
        new Device();
        try {
            List<String> keys = new ArrayList<>();
            // Only lines with a non-empty key and a non-empty value count. "language=Language"
            // gives "language", while "a=" and "=x" are skipped.
            for (String line : Engine.files.internal("strings/en.lang").readString("UTF-8").split("\n"))
                if (line.indexOf('=') > 0 && line.indexOf('=') < line.trim().length() - 1)
                    keys.add(line.substring(0, line.indexOf('=')));
            // Deleting the saved choice lets each `loadLanguage(code)` below take the asked code.
            Engine.files.local("language.data").delete();
            for (String code : LanguageManager.languageCodes) {
                LanguageManager.loadLanguage(code);
                assertEquals(code, LanguageManager.currentLanguage);
                for (String key : keys)
                    assertFalse(code + " " + key, LanguageManager.translate(key).isEmpty());
                if (!code.equals("EN"))
                    assertNotEquals(code, "Language", LanguageManager.translate("language"));
                // The rows of each upgrade table must have 7, 6, 8, 1 and 5 entries in every
                // language.
                int[] shape = {7, 6, 8, 1, 5};
                for (String[][] table : new String[][][] {LanguageManager.upgradeNames, LanguageManager.upgradeDescriptions, LanguageManager.upgradeSuffixes})
                    for (int row = 0; row < shape.length; row++)
                        assertEquals(code + " row " + row, shape[row], table[row].length);
            }
            // A key missing from the table translates to an empty string, not to null or the key
            // itself.
            assertEquals("", LanguageManager.translate("noSuchText"));

            LanguageManager.loadLanguage("XX");
            // The unknown code is kept as the current language even though its texts are the
            // English ones.
            assertEquals("XX", LanguageManager.currentLanguage);
            assertEquals("Language", LanguageManager.translate("language"));
            assertArrayEquals(new String[] {"MORE TIRES", "TIRE STORM", "GOLDEN STORM", "WRENCH STORM", "STEEL BEAM STORM"}, LanguageManager.upgradeNames[4]);

            LanguageManager.setLanguage("PL");
            // `setLanguage` saves "PL", and that saved choice outranks the "DE" asked for here.
            LanguageManager.loadLanguage("DE");
            assertEquals("PL", LanguageManager.currentLanguage);
            assertEquals("Język", LanguageManager.translate("language"));
            // A choice of "DE" written straight into the file, with a newline, does not stop "IT"
            // from being loaded.
            Engine.files.local("language.data").writeString("DE\n", false);
            LanguageManager.loadLanguage("IT");
            assertEquals("Lingua", LanguageManager.translate("language"));
        } finally {
            Engine.files.local("language.data").delete();
            LanguageManager.loadLanguage("EN");
        }
    }
}
