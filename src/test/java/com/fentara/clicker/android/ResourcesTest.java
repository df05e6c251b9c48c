package com.fentara.clicker.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void languageComesFromTheAppsOwnResources() {
        assertEquals("EN", RuntimeEnvironment.getApplication().getString(R.string.language));
    }
}
