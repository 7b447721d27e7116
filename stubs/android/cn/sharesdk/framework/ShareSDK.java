// Stand-in for the entry class of the outside ShareSDK (a sharing service): calls succeed
// locally and do nothing else. No platform is configured here, so the list is empty.
package cn.sharesdk.framework;

/**
 * The sharing service.
 */
public final class ShareSDK {

    private ShareSDK() {
    }

    /** The platforms the service knows; none in this stand-in. */
    public static Platform[] getPlatformList() {
        // A new zero-length array comes back on every call, never null, so loops over it do
        // nothing; the real ShareSDK lists the platforms set up in its configuration.
        return new Platform[0];
    }
}
