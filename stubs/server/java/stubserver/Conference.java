package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video meetings of the store ("video_meetings", each with its company and the members it
 * has given a sequence id) as the socket services give them: the meetings of a company, and a
 * member's sequence id in a meeting, which joins the conference.
 */
class Conference {
	private static final String[] ITEM_KEYS = { "meeting_topic", "host_displayname", "meeting_plan_time",
			"meeting_id", "meeting_pwd", "meeting_status", "site_id", "site_key" };

	static void register() {
		Integrated.command("OAQueryMeetingReq", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String company = Integrated.field(call, "companyId");
				JSONArray items = new JSONArray();
				for (JSONObject meeting : StubServer.store().each("video_meetings")) {
					if (meeting.optString("company_id").equals(company)) {
						JSONObject item = new JSONObject();
						for (String key : ITEM_KEYS) {
							item.put(key, meeting.optString(key));
						}
						items.put(item);
					}
				}
				// one meeting comes as an object, more as an array, as the list screen reads them
				JSONObject body = new JSONObject().put("count", String.valueOf(items.length()));
				if (items.length() == 1) {
					body.put("items", new JSONObject().put("item", items.get(0)));
				} else if (items.length() > 1) {
					body.put("items", new JSONObject().put("item", items));
				}
				return Integrated.body(body);
			}
		});
		Integrated.command("OAQueryUserSequenceIdReq", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				JSONObject meeting = StubServer.store().find("video_meetings", "meeting_id",
						Integrated.field(call, "meetingId"));
				if (meeting == null) {
					return Integrated.body(new JSONObject().put("result", "0").put("cause", "会议不存在"));
				}
				if (!meeting.optString("meeting_pwd").equals(Integrated.field(call, "meetingPwd"))) {
					return Integrated.body(new JSONObject().put("result", "0").put("cause", "会议密码错误"));
				}
				JSONArray members = meeting.optJSONArray("members");
				if (members == null) {
					members = new JSONArray();
					meeting.put("members", members);
				}
				String memberId = Integrated.field(call, "memberId");
				int next = 1;
				for (int i = 0; i < members.length(); i++) {
					JSONObject member = members.getJSONObject(i);
					if (member.optString("memberId").equals(memberId)) {
						return sequenceId(member);
					}
					next = Math.max(next, member.optInt("userSequenceId") + 1);
				}
				JSONObject member = new JSONObject().put("memberId", memberId)
						.put("memberName", Integrated.field(call, "memberName")).put("userSequenceId", next);
				members.put(member);
				return sequenceId(member);
			}
		});
	}

	private static JSONObject sequenceId(JSONObject member) throws Exception {
		return Integrated.body(new JSONObject().put("userSequenceId", String.valueOf(member.optInt("userSequenceId"))));
	}
}
