/*
 * Stand-in for the camera SDK's player and alarm core (the vendor SDK is not served): no video
 * is drawn.
 */
package camera.sdk.client;

public class AlarmClient {
    /** Whether alarm handling is switched on for the process. */
    public static boolean enabled;
}
