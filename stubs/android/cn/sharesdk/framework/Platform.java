// Stand-in for a sharing platform of the outside ShareSDK; the element type of
// ShareSDK.getPlatformList(). This stand-in configures no platform, so none is ever made.
package cn.sharesdk.framework;

/**
 * One platform content can be shared to.
 */
public class Platform {

    Platform() {
    }
}
