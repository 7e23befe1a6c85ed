// Stand-in for the Adobe AIR runtime's class of this name: a plain checked exception.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
