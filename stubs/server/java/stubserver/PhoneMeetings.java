package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The telephony system behind the phone meeting, through the relay's commands: the check of an
 * employee's right (phone_meeting_rights, by vasid), a new meeting with its password, its members
 * ("1,mobile,speak,vasid;" each) and its start (phone_meetings). It holds the meetings and calls
 * nobody.
 */
class PhoneMeetings {
	static void register() {
		Integrated.command("XNUCValidateActionReq", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return new JSONObject().put("message", "未登录");
				}
				boolean may = StubServer.store().find("phone_meeting_rights", "vasid",
						Integrated.field(call, "queryParam")) != null;
				return Integrated.body(new JSONObject().put("result", may ? "11" : "0"));
			}
		});
		Integrated.command("XNMTNewPreReq", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				if (call.user() == null) {
					return new JSONObject().put("message", "未登录");
				}
				String preId = String.valueOf(StubServer.store().nextId("phone_meetings", "preId"));
				StubServer.store().list("phone_meetings").put(new JSONObject().put("preId", preId)
						.put("employeeId", Integrated.field(call, "employeeId"))
						.put("companyid", Integrated.field(call, "companyid"))
						.put("totalMember", Integrated.field(call, "totalMember"))
						.put("meetingPwd", Integrated.field(call, "meetingPwd"))
						.put("meetingDesc", Integrated.field(call, "meetingDesc")).put("status", "new")
						.put("members", new JSONArray()));
				return Integrated.body(new JSONObject().put("result", "1").put("preId", preId));
			}
		});
		Integrated.command("XNMTNewPreMember1Req", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject meeting = StubServer.store().find("phone_meetings", "preId", Integrated.field(call, "pId"));
				if (call.user() == null || meeting == null || !meeting.optString("status").equals("new")) {
					return Integrated.body(new JSONObject().put("result", "0"));
				}
				for (String member : Integrated.field(call, "str").split(";")) {
					String[] parts = member.split(",");
					if (parts.length == 4) {
						meeting.getJSONArray("members").put(new JSONObject().put("mobile", parts[1])
								.put("speak", parts[2]).put("vasid", parts[3]));
					}
				}
				return Integrated.body(new JSONObject().put("result", "1"));
			}
		});
		Integrated.command("XNMTStartPreMeetingReq", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject meeting = StubServer.store().find("phone_meetings", "preId", Integrated.field(call, "preId"));
				if (call.user() == null || meeting == null || !meeting.optString("status").equals("new")
						|| !meeting.optString("employeeId").equals(Integrated.field(call, "employeeId"))) {
					return Integrated.body(new JSONObject().put("result", "0"));
				}
				meeting.put("status", "started");
				return Integrated.body(new JSONObject().put("result", "1"));
			}
		});
	}
}
