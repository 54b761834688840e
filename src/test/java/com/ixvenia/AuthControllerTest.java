/*
 * Checks the auth routes against the running app and its database. Sign-in issues a JWT whose
 * claims and reply fields are read back, and it stores the token and login time in the user row.
 * Wrong credentials get code 400, and a password change needs the old password. Sign-up and logout
 * work without a token, the guard answers 401, and the test boards return fixed strings with a
 * CORS header.
 */
package com.ixvenia;

import com.alibaba.fastjson2.JSONObject;

import io.jsonwebtoken.Claims;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.noear.solon.net.http.HttpResponse;
import org.noear.solon.sessionstate.jwt.JwtUtils;
import org.noear.solon.test.SolonTest;
import org.noear.wood.DbContext;
import org.noear.wood.annotation.Db;

import static org.junit.jupiter.api.Assertions.*;

@SolonTest(App.class)
public class AuthControllerTest extends ApiTester {
    @Db
    DbContext db;

    @Test
    public void signinReturnsJwtAndStampsTheUserRow() throws Exception {
        JSONObject data = signin("admin", "admin123").getJSONObject("data");
        String token = data.getString("accessToken");
        Claims claims = JwtUtils.parseJwt(token);
        assertEquals("admin", claims.get("user_name"));
        // After parsing, the claim comes back as some Number type, so it is compared through
        // intValue.
        assertEquals(1, ((Number) claims.get("user_id")).intValue());
        assertEquals("admin", data.getString("username"));
        assertTrue(data.containsKey("id") && data.containsKey("email") && data.containsKey("roles"));

        // Reads only the two columns that sign-in writes; row 1 is the admin the signin call above
        // used.
        Map<String, Object> row = db.table("user").whereEq("id", 1).selectMap("token,logintime");
        assertEquals(token, row.get("token"));
        assertNotNull(row.get("logintime"));
    }

    @Test
    public void signinFailsForWrongPasswordOrUnknownUser() throws Exception {
        assertEquals(400, signin("admin", "wrong").getIntValue("code"));
        assertEquals(400, signin("nobody", "admin123").getIntValue("code"));
    }

    @Test
    public void updatePasswordNeedsTheRightOldOne() throws Exception {
        String body = "{\"username\":\"admin\",\"oldpassword\":\"%s\",\"newpassword\":\"%s\"}";
        // The finally block puts the admin password back so that the other tests, which sign in
        // with admin123, still work whichever assertion here fails.
        try {
            assertEquals(400, call(authed("/api/auth/updatePassword").bodyJson(String.format(body, "wrong", "x")), "POST").getIntValue("code"));
            assertEquals(1, call(authed("/api/auth/updatePassword").bodyJson(String.format(body, "admin123", "changed1")), "POST").getIntValue("data"));
            // Once the change succeeds, only the new password signs in.
            assertEquals(200, signin("admin", "changed1").getIntValue("code"));
            assertEquals(400, signin("admin", "admin123").getIntValue("code"));
        } finally {
            db.table("user").set("password", "admin123").whereEq("id", 1).update();
        }
    }

    @Test
    public void signupAndLogoutNeedNoToken() throws Exception {
        JSONObject signup = JSONObject.parseObject(path("/api/auth/signup")
                .bodyJson("{\"username\":\"u\",\"email\":\"e@x\",\"password\":\"p\"}").post());
        assertEquals(200, signup.getIntValue("code"));
        assertTrue(signup.getJSONObject("data").isEmpty());
        assertEquals(200, path("/api/auth/logout").exec("GET").code());
    }

    @Test
    public void guardAnswers401WithoutAReadableToken() throws Exception {
        // With no Authorization header the guard answers 401, both as the HTTP status and in the
        // JSON code field.
        HttpResponse none = path("/api/note/all").exec("GET");
        assertEquals(401, none.code());
        assertEquals(401, JSONObject.parseObject(none.bodyAsString()).getIntValue("code"));
        // A bearer token that cannot be read is refused the same way as a missing one.
        assertEquals(401, path("/api/test/all").header("Authorization", "Bearer junk").exec("GET").code());
    }

    @Test
    public void boardsAnswerTheirStringsWithCors() throws Exception {
        // An Origin header is sent so that the response carries the allow-origin header checked
        // below.
        HttpResponse all = authed("/api/test/all").header("Origin", "http://example.org").exec("GET");
        assertEquals("Public Content.", all.bodyAsString());
        assertNotNull(all.header("Access-Control-Allow-Origin"));
        assertEquals("User Content.", authed("/api/test/user").get());
        assertEquals("Moderator Board.", authed("/api/test/mod").get());
        assertEquals("Admin Board.", authed("/api/test/admin").get());
    }
}
