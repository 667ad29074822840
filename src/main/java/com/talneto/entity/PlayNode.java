/*
 * Holds one device tree entry. The SDK record in node gives its tree identity, name and type, and
 * the login and channel fields are what getDeviceId joins into the connect string that VideoCanvas
 * plays. ChangeData builds one from a server DevItemInfo, and copy() makes one whose node record
 * is separate. The name, parent and type helpers all dereference node, so a PlayNode without a
 * node record throws NullPointerException there.
 */
package com.talneto.entity;

import android.text.TextUtils;

import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

/**
 * One node of the device tree (directory, DVR or camera) with what is needed to play it.
 */
public class PlayNode implements Serializable {
    /**
     * The tree record that getName, getParentId and the Is helpers read.
     */
    public TFileListNode node;
    public String umid = "";
    public String dev_user = "";
    public String dev_passaword = "";
    public String dev_addr = "";
    public int dev_port;
    public int vendor_id;
    public int dev_ch_no;
    public int dev_ch_num;
    /**
     * Defaults to 1; VideoCanvas uses it when a tile is asked for stream -1.
     */
    public int dev_stream_no = 1;
    /** Device state: 2 and 10 are online. */
    public int nodeState;
    /** 1 = ticked in a picker. */
    public int selectState;
    public boolean isExanble;
    public boolean parentIsDvr;
    /** The names from the top of the tree down to this node, joined by "###". */
    public String route = "";

    /**
     * Copies field by field: umid takes dev_id and nodeState takes the device state. selectState,
     * the flags and route keep their defaults.
     */
    public static PlayNode ChangeData(DevItemInfo item) {
        PlayNode playNode = new PlayNode();
        TFileListNode node = new TFileListNode();
        node.dwNodeId = item.node_id;
        node.dwParentNodeId = item.parent_node_id;
        node.sNodeName = item.node_name;
        node.sDevId = item.dev_id;
        node.iNodeType = item.node_type;
        node.id_type = item.id_type;
        node.iConnMode = item.conn_mode;
        node.ucDevState = item.dev_state;
        playNode.node = node;
        playNode.umid = item.dev_id;
        playNode.dev_user = item.dev_user;
        playNode.dev_passaword = item.dev_passaword;
        playNode.dev_addr = item.dev_addr;
        playNode.dev_port = item.dev_port;
        playNode.vendor_id = item.vendor_id;
        playNode.dev_ch_no = item.dev_ch_no;
        playNode.dev_ch_num = item.dev_ch_num;
        playNode.dev_stream_no = item.dev_stream_no;
        playNode.nodeState = item.dev_state;
        return playNode;
    }

    /** A copy whose node record is its own too. */
    public PlayNode copy() {
        // The strings are shared, since Strings are immutable; only the TFileListNode is new, so
        // changes to copy.node leave the source alone.
        PlayNode copy = new PlayNode();
        copy.umid = umid;
        copy.dev_user = dev_user;
        copy.dev_passaword = dev_passaword;
        copy.dev_addr = dev_addr;
        copy.dev_port = dev_port;
        copy.vendor_id = vendor_id;
        copy.dev_ch_no = dev_ch_no;
        copy.dev_ch_num = dev_ch_num;
        copy.dev_stream_no = dev_stream_no;
        copy.nodeState = nodeState;
        copy.selectState = selectState;
        copy.isExanble = isExanble;
        copy.parentIsDvr = parentIsDvr;
        copy.route = route;
        // A source without a node record leaves copy.node null.
        if (node != null) {
            copy.node = new TFileListNode();
            copy.node.dwNodeId = node.dwNodeId;
            copy.node.dwParentNodeId = node.dwParentNodeId;
            copy.node.sNodeName = node.sNodeName;
            copy.node.sDevId = node.sDevId;
            copy.node.iNodeType = node.iNodeType;
            copy.node.id_type = node.id_type;
            copy.node.iConnMode = node.iConnMode;
            copy.node.ucDevState = node.ucDevState;
        }
        return copy;
    }

    public TFileListNode getNode() {
        return node;
    }

    public String getName() {
        return node.sNodeName;
    }

    public String getParentId() {
        // A missing parent id reads as empty.
        return node.dwParentNodeId == null ? "" : node.dwParentNodeId;
    }

    public boolean IsDirectory() {
        return node.iNodeType == TFileListNode.TYPE_DIRECTORY;
    }

    public boolean IsDvr() {
        return node.iNodeType == TFileListNode.TYPE_DVR;
    }

    public boolean isCamera() {
        return node.iNodeType == TFileListNode.TYPE_CAMERA;
    }

    /** The connect string of the device channel, as the SDK's players and clients take it. */
    public String getDeviceId() {
        // TextUtils.isEmpty is true for null as well, so a node with neither id nor address has no
        // connect string, and VideoCanvas then sets a null DevId.
        if (TextUtils.isEmpty(umid) && TextUtils.isEmpty(dev_addr))
            return null;
        // For example, vendor 1, umid abc, channel 3 and stream 1 give
        // VendorId=1,DevId=abc,…,DevChNo=3,DevStreamNo=1; VideoCanvas.setStream rewrites the
        // DevStreamNo part.
        return "VendorId=" + vendor_id + ",DevId=" + umid + ",DevIp=" + dev_addr + ",DevPort=" + dev_port
                + ",DevUserName=" + dev_user + ",DevUserPwd=" + dev_passaword
                + ",DevChNo=" + dev_ch_no + ",DevStreamNo=" + dev_stream_no;
    }
}
