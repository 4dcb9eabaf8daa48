// Stand-in for ShareSDK's Platform: the share target a PlatformActionListener is told about. The app
// reads none of its members.
package cn.sharesdk.framework;

/**
 * Empty here, unlike the SDK's Platform, which names the target platform.
 */
public class Platform {
}
