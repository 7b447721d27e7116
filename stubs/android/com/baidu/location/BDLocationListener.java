// Stand-in for the location listener of the outside Baidu location SDK.
package com.baidu.location;

/**
 * Receives location fixes from a LocationClient, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
