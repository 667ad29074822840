/*
 * Stand-in for the push SDK's notification message (the push SDK is not served).
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
