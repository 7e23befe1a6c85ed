/*
 * Provides an AIR extension context that exposes no ActionScript functions: getFunctions returns
 * an empty map and dispose does nothing.
 */
package com.fensatia.googleplayservices;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.Collections;
import java.util.Map;

public class GooglePlayServicesContext extends FREContext {

	@Override
	public void dispose() {
 
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		return Collections.emptyMap();
	}

}
