/*
 * Stand-in for the push SDK's command result message (the push SDK is not served).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
