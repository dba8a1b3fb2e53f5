// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not available here);
// the stand-ins never throw it.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
