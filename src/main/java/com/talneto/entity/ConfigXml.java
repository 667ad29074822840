/*
 * getXml reads a whole file as UTF-8 text, and parseXml pulls the three attributes from each Item
 * element. An attribute that an Item lacks becomes null. With several Items the last one wins;
 * with none, the fields keep their earlier values.
 */
package com.talneto.entity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the saved login file: {@code <root><Item server="" username="" password="" .../></root>}.
 */
public class ConfigXml {
    public String server;
    public String username;
    public String password;

    /**
     * A read error propagates to the caller as an exception.
     */
    public String getXml(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public void parseXml(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
                server = parser.getAttributeValue(null, "server");
                username = parser.getAttributeValue(null, "username");
                password = parser.getAttributeValue(null, "password");
            }
        }
    }
}
