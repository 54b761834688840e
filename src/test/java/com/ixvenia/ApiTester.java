/*
 * Gives the route tests three helpers: signin posts credentials and parses the JSON reply, authed
 * adds a bearer header, and call sends a request with any HTTP method and parses its body.
 */
package com.ixvenia;

import com.alibaba.fastjson2.JSONObject;

import org.noear.solon.net.http.HttpUtils;
import org.noear.solon.test.HttpTester;

/** Signs in the seeded admin and calls the routes with its token. */
public abstract class ApiTester extends HttpTester {
    protected JSONObject signin(String username, String password) throws Exception {
        return JSONObject.parseObject(path("/api/auth/signin")
                .bodyJson("{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}").post());
    }

    /**
     * Filled by the first authed call on this instance and reused after that, so later requests
     * skip signing in.
     */
    private String token;

    protected HttpUtils authed(String path) throws Exception {
        if (token == null) {
            token = signin("admin", "admin123").getJSONObject("data").getString("accessToken");
        }
        return path(path).header("Authorization", "Bearer " + token);
    }

    protected JSONObject call(HttpUtils http, String method) throws Exception {
        return JSONObject.parseObject(http.execAsBody(method));
    }
}
