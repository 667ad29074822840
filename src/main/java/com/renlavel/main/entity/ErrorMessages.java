/*
 * Maps integer status codes to localized strings for display. The codes are plain int constants in
 * two bands, 0 to 15 and 101 to 129, and getErrorMessage() switches over a subset of them. Every
 * code it does not name, and CODE_128 explicitly, yields the same fallback string. The PTZ
 * direction constants share this number space and are read by ToastUtils.showPtzToast as direction
 * codes, not as errors.
 */
package com.renlavel.main.entity;

import android.content.Context;

import com.xvrview.R;

/**
 * Handle error message.
 */
public class ErrorMessages {
	/** Reject access */
	public static final int REJECT_ACCESS = 111;
	
	/** Camera offline */
	public static final int CAMERA_OFFLINE = 112;
	
	public static final int ACCOUNT_LOGINED = 113;
	
	public static final int ACCOUNT_NO_ACTIVE = 114;
	
	public static final int CONNECTING_ALT = 115;
	
	/** The account was stopped for debt */
	public static final int ACCOUNT_DEBT_STOP = 116;
	
	/**
	 * Codes 117 to 127 and 129 have no case in getErrorMessage() and fall to the default branch.
	 */
	public static final int CODE_117 = 117;
	
	public static final int CODE_118 = 118;
	
	public static final int CODE_119 = 119;
	
	public static final int CODE_120 = 120;
	
	public static final int CODE_121 = 121;
	
	public static final int CODE_122 = 122;
	
	public static final int CODE_123 = 123;
	
	public static final int CODE_124 = 124;
	
	public static final int CODE_125 = 125;
	
	public static final int CODE_126 = 126;
	
	public static final int CODE_127 = 127;
	
	public static final int CODE_128 = 128;
	
    public static final int CODE_129 = 129;
	
	/** Login succeeded */
	public static final int LOGIN_OK = 0;

	/**
	 * CODE_1, CODE_3 and CODE_13 to CODE_15 also have no case and get the fallback string.
	 */
	public static final int CODE_1 = 1;

	/** Connect failed */
	public static final int CONNECT_FAIL = 2;

	public static final int CODE_3 = 3;

	/** Allocated source failed */
	public static final int ALLOC_RES_FAIL = 4;

	/** Inner operator failed */
	public static final int INNER_OP_FAIL = 5;

	/** Execute command failed */
	public static final int EXEC_ORDER_CALL_FAIL = 6;

	/** Execute return failed */
	public static final int EXEC_ORDER_RET_FAIL = 7;

	/** No file */
	public static final int FILE_NONENTITY = 8;

	/** PTZ Up */
	public static final int PTZ_UP = 9;

	/** PTZ Down */
	public static final int PTZ_DOWN = 10;

	/** PTZ Left */
	public static final int PTZ_LEFT = 11;

	/** PTZ Right */
	public static final int PTZ_RIGHT = 12;

	public static final int CODE_13 = 13;

	public static final int CODE_14 = 14;

	public static final int CODE_15 = 15;

	/**
	 * Codes 101 to 110 each have their own string in getErrorMessage().
	 */
	public static final int USERID_ERROR = 101;
	
	public static final int USERPWD_ERROR = 102;
	
	public static final int USER_PWD_ERROR = 103;
	
	public static final int CONNECTING = 104;
	
	public static final int CONNECTED = 105;
	
	public static final int PLAY_FAIL = 106;
	
	public static final int NO_CONNECT_CAMERA = 107;
	
	public static final int PLAYING = 108;

	public static final int NO_PLAY = 109;
	
	/** NoNsupport Vendor */
	public static final int NONSUP_VENDOR = 110;

	/**
	 * Starts from the fallback string so msg always holds text, then the switch overwrites it for
	 * each named code. For example, 115 hits CONNECTING_ALT and returns the same string as 104,
	 * CONNECTING, while 9 has no case and returns the fallback. Strings come from the given
	 * context's resources, so their language follows that context's configuration.
	 */
	public static String getErrorMessage(int nErrCode, Context context){
		String msg = context.getString(R.string.note_hzts323_login_again);

		switch (nErrCode) {
		// LOGIN_OK also goes through this lookup, so callers get a success string rather than the
		// fallback.
		case LOGIN_OK:
			msg = context.getString(R.string.hzts323_LOGIN_OK);
			break;
		case CONNECT_FAIL:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_CONNECT_FAIL);
			break;
		case ALLOC_RES_FAIL:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL);
			break;
		case INNER_OP_FAIL:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_INNER_OP_FAIL);
			break;
		case EXEC_ORDER_CALL_FAIL:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
			break;
		case EXEC_ORDER_RET_FAIL:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL);
			break;
		case FILE_NONENTITY:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_FILE_NONENTITY);
			break;
		case REJECT_ACCESS:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			break;
		case CAMERA_OFFLINE:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE);
			break;
		case ACCOUNT_LOGINED:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED);
			break;
		case ACCOUNT_NO_ACTIVE:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE);
			break;
		// Listing 128 here gives the same result as leaving it out, since the default branch loads
		// the same fallback.
		case CODE_128:
			// keeps the default message
			break;
		// 115 and 104 resolve to one shared string.
		case CONNECTING_ALT:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_CONNECTING);
			break;
		case ACCOUNT_DEBT_STOP:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP);
			break;
		case USERID_ERROR:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_USERID_ERROR);
			break;
		case USERPWD_ERROR:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
			break;
		case USER_PWD_ERROR:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
			break;
		case CONNECTING:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_CONNECTING);
			break;
		case CONNECTED:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_CONNECTED);
			break;
		case PLAY_FAIL:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_PLAY_FAIL);
			break;
		case NO_CONNECT_CAMERA:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA);
			break;
		case PLAYING:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_PLAYING);
			break;
		case NO_PLAY:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_NO_PLAY);
			break;
		case NONSUP_VENDOR:
			msg = context.getString(R.string.hzts323_NPC_D_MPI_MON_ERROR_NONSUP_VENDOR);
			break;
		// Reassigns the fallback already set at the start, so unmatched codes and CODE_128 return
		// identical text.
		default:
			msg = context.getString(R.string.note_hzts323_login_again);
			break;
		}

		return msg;
	}

}
