// Stand-in for the Adobe AIR runtime's interface of this name: the runtime instantiates the
// extension's initializer class and asks it for contexts.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
