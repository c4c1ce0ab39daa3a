/*
 * Turns an integer leave or kick-out code into an error toast shown through the app's dialog
 * manager. The code is first mapped to an EnumConfUserLeftConfErrCode, and the switch picks the
 * message. Most cases resolve a string resource id through MResource, using the application
 * context that GroupChatMgr holds. Three cases pass fixed literal text instead, and unmatched
 * codes show nothing.
 */
package com.dorraria.conf.api;

import com.tb.conf.api.enumeration.EnumConfUserLeftConfErrCode;
import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.im.util.MResource;

/**
 * Holds only the global app, through which it reaches the dialog manager and GroupChatMgr on every
 * call, so nothing is cached between kick-out events.
 */
public class UserKickOutEvent {
	private TbGlabolApp mGlobalApp = null;
	
	public UserKickOutEvent(TbGlabolApp globalApp){
		mGlobalApp = globalApp;
	}
	
	/**
	 * The message depends only on reason, which is also handed to every toast call as its second
	 * argument.
	 */
	public void showKickOut(short confId, int reason){
		// If getEnumCode returns null for a code it does not know, switching on it throws
		// NullPointerException instead of reaching default.
		EnumConfUserLeftConfErrCode res = EnumConfUserLeftConfErrCode.getEnumCode(reason);
		switch(res){
		// Each resource case uses the name left_conf_reason_ followed by the constant's suffix in
		// lower case. For example, SDEMP_LEFT_REASON_HOST_LEFT gives left_conf_reason_host_left,
		// so a new case needs a string resource with the matching name.
		case SDEMP_LEFT_REASON_HOST_LEFT:
			// The lookup uses the context stored in GroupChatMgr, which is null until tb_joinconf
			// or setApplicationContext has run.
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_host_left"), reason);
			break;
		case SDEMP_LEFT_REASON_NETWORK_BROKEN:
			// Passes fixed text rather than a resource id, so this message does not change with
			// the device locale.
			mGlobalApp.mDialogManager.ShowToastError("网络断开", reason);
			break;
		// The USER_ prefix differs from its neighbours, but the resource name still follows the
		// suffix rule.
		case USER_LEFT_REASON_KICK_OUT_BY_HOST:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_kick_out_by_host"), reason);
			break;
		case SDEMP_LEFT_REASON_DUPLICATE_UID:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_duplicate_uid"), reason);
			break;
		case SDEMP_LEFT_REASON_DB_CONN_BROKEN:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_db_conn_broken"), reason);
			break;
		case SDEMP_LEFT_REASON_DB_MEETING_OPEN_1:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_db_meeting_open_1"), reason);
			break;
		case SDEMP_LEFT_REASON_DB_MEETING_OPEN_2:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_db_meeting_open_2"), reason);
			break;
		case SDEMP_LEFT_REASON_DB_USER_JOIN_1:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_db_user_join_1"), reason);
			break;
		case SDEMP_LEFT_REASON_DB_USER_JOIN_2:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_db_user_join_2"), reason);
			break;
		case SDEMP_LEFT_REASON_CONNECT_FAILED:
			// Another literal-text case, which goes to the same error toast as the resource cases.
			mGlobalApp.mDialogManager.ShowToastError("连接故障!", reason);
			break;
		case SDEMP_LEFT_REASON_TIME_DIFF_TOO_MUCH:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_time_diff_too_much"), reason);
			break;
		case SDEMP_LEFT_REASON_VERSION_NOT_MATCH:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_version_not_match"), reason);
			break;
		case SDEMP_LEFT_REASON_UNCOVERED_RESOURCE_CONFLICT:
			// The third literal-text case, which again skips the resource lookup.
			mGlobalApp.mDialogManager.ShowToastError("未知系统错误", reason);
			break;
		case SDEMP_LEFT_REASON_MEETING_TIME_EXPIRE:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_meeting_time_expire"), reason);
			break;
		// MOBILE_ codes follow the same resource pattern as the SDEMP_ codes. Here the suffix
		// licence_overtime gives left_conf_reason_licence_overtime.
		case MOBILE_KICKOFF_REASON_LICENCE_OVERTIME:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_licence_overtime"), reason);
			break;
		case SDEMP_LEFT_REASON_MEETING_ID_NOT_FOUND:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_meeting_id_not_found"), reason);
			break;
		case SDEMP_LEFT_REASON_SERV_LICENCE_EXPIRE:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_serv_licence_expire"), reason);
			break;
		case SDEMP_LEFT_REASON_CONFIG_ERROR:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_config_error"), reason);
			break;
		case MOBILE_KICKOFF_REASON_LICENCE_USER_COUNT_OVERFLOW:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_licence_user_count_overflow"), reason);
			break;
		case SDEMP_LEFT_REASON_MAX_CONCURRENT_MEETING_NUM:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_max_concurrent_meeting_num"), reason);
			break;
		case SDEMP_LEFT_REASON_MAX_CONCURRENT_CLIENT_NUM:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_max_concurrent_client_num"), reason);
			break;
		// The WEB_MAX limits on meetings, clients and bystanders each have their own resource, so
		// the user sees which limit stopped the join.
		case SDEMP_LEFT_REASON_WEB_MAX_MEETING_NUM:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_web_max_meeting_num"), reason);
			break;
		case SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_MEETING:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_web_max_client_num_in_meeting"), reason);
			break;
		case SDEMP_LEFT_REASON_WEB_MAX_CLIENT_NUM_IN_SITE:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_web_max_client_num_in_site"), reason);
			break;
		case SDEMP_LEFT_REASON_MEETING_IS_CLOSED:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_meeting_is_closed"), reason);
			break;
		case SDEMP_LEFT_REASON_NO_RESULT_SET:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_no_result_set"), reason);
			break;
		case SDEMP_LEFT_REASON_WAIT_FOR_HOST:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_wait_for_host"), reason);
			break;
		// A join made at the wrong time shows its own message, separate from the expired-meeting
		// case.
		case SDEMP_LEFT_REASON_WRONG_JOIN_TIME:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_wrong_join_time"), reason);
			break;
		case SDEMP_LEFT_REASON_MEETING_KEY_NOT_EXIST:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_meeting_key_not_exist"), reason);
			break;
		case SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_MEETING:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_web_max_bystander_num_in_meeting"), reason);
			break;
		case SDEMP_LEFT_REASON_WEB_MAX_BYSTANDER_NUM_IN_SITE:
			mGlobalApp.mDialogManager.ShowToastError(MResource.getIdByName(mGlobalApp.getGroupChatMgr().getApplicationContext(), "string", "left_conf_reason_web_max_bystander_num_in_site"), reason);
			break;
		// Any enum constant without a case falls here and returns without showing anything.
		default:
			break;
		}
	}
}
