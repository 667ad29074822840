package com.renlavel.main.entity;

/**
 * Monitor state of camera
 */
public interface DeviceEventListener {

	/**
	 * Callback when ptz state has changed.
	 * 
	 * @param index
	 *            Index of camera.
	 * @param bSupportPtz
	 *            PTZ state.
	 */
	public void onPtzChanged(int index, boolean bSupportPtz);

	/**
	 * Callback when record state has changed.
	 * 
	 * @param index
	 *            Index of camera.
	 * @param bRecording
	 *            Record state.
	 */
	public void onRecordChanged(int index, boolean bRecording);

	/**
	 * Callback when sound state has changed.
	 * 
	 * @param index
	 *            Index of camera.
	 * @param bSoundOpen
	 *            Sound state.
	 */
	public void onSoundChanged(int index, boolean bSoundOpen);

	/**
	 * Callback when play state has changed.
	 * 
	 * @param index
	 *            Index of camera.
	 * @param nPlayState
	 *            Playing state.
	 */
	public void onPlayStateChanged(int index, int nPlayState);

	/**
	 * Callback when talk state has changed.
	 * 
	 * @param index
	 *            Index of camera.
	 * @param bTalkOpen
	 *            Talking state.
	 */
	public void onTalkChanged(int index, boolean bTalkOpen);

	/**
	 * Callback when snapshot state has changed.
	 * 
	 * @param index
	 *            Index of camera.
	 * @param bSnapShotOpen
	 *            SnapShot state.
	 */
	public void onSnapshotChanged(int index, boolean bSnapShotOpen);

	/**
	 * Callback when device info has changed.
	 * 
	 * @param index
	 *            Index of camera.
	 * @param nState
	 *            State of camera.
	 * @param szName
	 *            Name of camera.
	 * @param szIp
	 *            IP of camera.
	 * @param nPort
	 *            Port of camera.
	 */
	public void onDeviceInfo(int index, int nState, String szName, String szIp,
			int nPort);
}
