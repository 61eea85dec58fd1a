// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// one action of the replacement server, answering /rrsh/<action>.action.
package server;

import java.util.Map;

import org.json.JSONObject;

/** Computes the JSON reply of one action from the server's state and the request's parameters. */
@FunctionalInterface
public interface Action {
	JSONObject handle(State state, Map<String, String> params) throws Exception;
}
