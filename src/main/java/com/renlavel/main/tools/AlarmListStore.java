/*
 * Writes alarm messages as one alarm element per message, with attributes, under an alarms root,
 * replacing any file already at path.
 */
package com.renlavel.main.tools;

import android.util.Xml;

import com.talneto.entity.MessageInfo;
import com.talneto.utils.LogUtils;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Saves the alarm message list as XML.
 */
public class AlarmListStore {

    public static void saveAlarmList(String path, List<MessageInfo> messages) {
        // FileOutputStream truncates an existing file, and try-with-resources closes the stream
        // even when writing fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "alarms");
            for (MessageInfo message : messages) {
                xml.startTag(null, "alarm");
                xml.attribute(null, "id", String.valueOf(message.getId()));
                // String.valueOf turns a null value into the text "null", so every attribute is
                // always written.
                xml.attribute(null, "name", String.valueOf(message.getName()));
                xml.attribute(null, "message", String.valueOf(message.getMessage()));
                xml.attribute(null, "time", String.valueOf(message.getTime()));
                xml.attribute(null, "image", String.valueOf(message.getAlarm_small_image()));
                xml.attribute(null, "new", String.valueOf(message.isNew()));
                xml.endTag(null, "alarm");
            }
            xml.endTag(null, "alarms");
            // endDocument closes any tags still open and flushes the output before the stream
            // closes.
            xml.endDocument();
        } catch (Exception e) {
            // Any failure is only logged: the caller gets no sign of it, and the file may be left
            // partly written.
            LogUtils.log("saveAlarmList failed: " + e);
        }
    }
}
