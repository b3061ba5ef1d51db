// Stand-in for the Facebook Android SDK (a sign-in service, not served): an error from the service.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
