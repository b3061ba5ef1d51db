// Stand-in for the Facebook Android SDK (a sign-in service, not served): a dialog's failure.
package com.facebook.android;

public class DialogError extends Throwable {
}
