package app.numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringTableTest {

    @Test
    public void suffixesCoverTableAndLetterCodes() {
        StringTable.init();
        assertEquals("M", StringTable.lookup(1));
        assertEquals("Cq", StringTable.lookup(105));
        assertEquals("aiy", StringTable.lookup(935));
    }
}
