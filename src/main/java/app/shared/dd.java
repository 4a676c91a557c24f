/*
 * Stand-in for the licence token decoder. The token format and its key scheme are nowhere in the
 * project's code, so this decodes no token: every token is refused (null), and LoginActivity keeps
 * sending the user to AuthActivity. No key or token is made for it.
 */
package app.shared;

import org.json.JSONObject;

public final class dd {
    /** Would return the licence JSON ("auth_enddate", ...) of token under key; always null here. */
    public static JSONObject a(String token, String key) {
        return null;
    }
}
