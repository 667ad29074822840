/*
 * Public fields mirror the device's keys. M_ fields describe the main stream and S_ fields the sub
 * stream, each with resolution, frame rate, quality and audio.
 */
package com.talneto.entity;

/**
 * A channel's encoding settings as the device sends them (Operation 2). Resolution and quality are
 * 1-based indexes into the app's name arrays; the lists hold the resolutions the device offers.
 */
public class DevCodeInfo {
    public int Channel;
    public int M_Video_Resolution;
    public int M_Video_FrameRate;
    public int M_Video_Quality;
    public boolean M_Audio_Enable;
    public int S_Video_Resolution;
    public int S_Video_FrameRate;
    public int S_Video_Quality;
    public boolean S_Audio_Enable;
    public int[] M_Resolution_List;
    public int[] S_Resolution_List;
}
