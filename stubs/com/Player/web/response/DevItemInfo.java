/*
 * Stand-in for the cloud's device-tree entry (the vendor SDK is not served): one node of a
 * user's tree as the cloud keeps it.
 */
package com.Player.web.response;

import java.io.Serializable;

public class DevItemInfo implements Serializable {
    public String node_id = "";
    public String parent_node_id = "";
    public String node_name = "";
    public int node_type;
    public int id_type;
    public int conn_mode;
    public int vendor_id;
    public String dev_id = "";
    public String dev_addr = "";
    public int dev_port;
    public String dev_user = "";
    public String dev_passaword = "";
    public int dev_ch_no;
    public int dev_ch_num;
    public int dev_stream_no = 1;
    public int dev_state;
}
