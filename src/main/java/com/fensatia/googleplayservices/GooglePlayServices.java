/*
 * Registers an AIR native extension whose every context is a GooglePlayServicesContext;
 * initialization and disposal do nothing.
 */
package com.fensatia.googleplayservices;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GooglePlayServices implements FREExtension {
	public void initialize() {}

	public FREContext createContext(final String extId) {
		return new GooglePlayServicesContext();
	}

	public void dispose() {}	
}
