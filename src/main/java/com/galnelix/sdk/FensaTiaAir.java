package com.galnelix.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FensaTiaAir implements FREExtension {
	@Override
	public FREContext createContext(String extId) {
		// Every context created here gets the full FensaTia function table from getFunctions.
		return new FensaTiaAirContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
