/*
 * Stand-in for the camera SDK's device client (the vendor SDK is not served): a plain stand-in
 * for the cameras, which keeps per device id what the app set and answers reads from that.
 */
package camera.sdk.client;

public class CameraClient {
}
