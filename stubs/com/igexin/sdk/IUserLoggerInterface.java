/*
 * Stand-in for the push SDK's debug logger callback (the push SDK is not served).
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
