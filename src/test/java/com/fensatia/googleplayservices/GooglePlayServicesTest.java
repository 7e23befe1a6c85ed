/*
 * Checks that the GooglePlayServices extension, once initialized, creates a context whose function
 * map is empty, so ActionScript can call nothing through it.
 */
package com.fensatia.googleplayservices;

import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayServicesTest {

    @Test
    public void createContextGivesAContextWithNoFunctions() {
        final FREExtension extension = new GooglePlayServices();
        extension.initialize();
        assertTrue(extension.createContext("").getFunctions().isEmpty());
    }
}
