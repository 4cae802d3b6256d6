/* Stand-in for Play services' "services need repair" exception. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
