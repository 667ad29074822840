/*
 * Stand-in for the camera SDK's device-tree reply (the vendor SDK is not served).
 */
package com.Player.web.response;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ResponseDevList {
    public ResponseHeader h;
    public Body b;

    public static class Body {
        public List<DevItemInfo> nodes;
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
