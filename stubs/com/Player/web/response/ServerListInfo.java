/*
 * Stand-in for the camera SDK's server list entry (the vendor SDK is not served).
 */
package com.Player.web.response;

public class ServerListInfo {
}
