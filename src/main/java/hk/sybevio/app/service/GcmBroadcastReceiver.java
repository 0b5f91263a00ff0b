/*
 * Declares an empty class that has no fields or methods.
 */
package hk.sybevio.app.service;

public class GcmBroadcastReceiver {
}
