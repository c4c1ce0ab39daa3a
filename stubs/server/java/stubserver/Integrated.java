package stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The relay to the socket services (mod=Integrated, act=getInfoBySocket): the app posts an xml
 * message, and its <command> names the service that answers. Each area adds its commands with
 * command(name, action); an action reads the values of the message with field(call, tag) and
 * answers with body(...), the relay's {"body": ...}.
 */
class Integrated {
	private static final Map<String, StubServer.Action> COMMANDS = new HashMap<String, StubServer.Action>();

	static void register() {
		StubServer.on("Integrated", "getInfoBySocket", new StubServer.Action() {
			public Object answer(Call call) throws Exception {
				String command = field(call, "command");
				StubServer.Action action = COMMANDS.get(command);
				if (action == null) {
					return new JSONObject().put("message", "unknown command " + command);
				}
				return action.answer(call);
			}
		});
	}

	static void command(String name, StubServer.Action action) {
		COMMANDS.put(name, action);
	}

	/** The text of the first element of that tag in the call's xml, unescaped, or null. */
	static String field(Call call, String tag) {
		String xml = call.param("xml", "");
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start < 0 || end < start) {
			return null;
		}
		return xml.substring(start + tag.length() + 2, end).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	static JSONObject body(JSONObject body) throws Exception {
		return new JSONObject().put("body", body);
	}
}
