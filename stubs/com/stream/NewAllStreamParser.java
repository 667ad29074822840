/*
 * Stand-in for the camera SDK's stream parser switch (the vendor SDK is not served): it keeps
 * the stream head type the app chose (1 normal, 2 the special head). No stream is parsed.
 */
package com.stream;

public class NewAllStreamParser {
    static int headType = 1;

    public static void setHeadType(int type) {
        headType = type;
    }
}
