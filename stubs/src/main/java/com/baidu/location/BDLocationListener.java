// Stand-in: the location SDK's listener; no location service runs here, so it is never called.
package com.baidu.location;

/**
 * Declares no onReceiveLocation, unlike the SDK's listener.
 */
public interface BDLocationListener {
}
