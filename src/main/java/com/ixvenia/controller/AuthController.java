/*
 * Handles sign-in, password change, sign-out and a sign-up placeholder under /api/auth, reading
 * and writing the "user" table through the injected DbContext. Sign-in and password change both
 * look up one row matching the given username and password, and only proceed when that row's
 * username is "admin"; otherwise they return Result.failure(). A successful sign-in stores
 * user_name and user_id in the session, returns the session token, and saves that token and the
 * login time on the user row.
 */
package com.ixvenia.controller;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson2.JSONObject;
import com.ixvenia.model.UserModel;
import com.ixvenia.payload.request.LoginRequest;
import com.ixvenia.payload.request.SignupRequest;
import com.ixvenia.payload.request.UpdatePasswordRequest;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import org.noear.solon.annotation.Body;
import org.noear.solon.annotation.Controller;
import org.noear.solon.annotation.Mapping;
import org.noear.solon.annotation.Post;
import org.noear.solon.core.handle.Context;
import org.noear.solon.core.handle.Result;
import org.noear.wood.DbContext;
import org.noear.wood.annotation.Db;

@Mapping("/api/auth")
@Controller
public class AuthController extends BaseController {

    private static final Logger log = Logger.getLogger(AuthController.class.getName());

    @Db
    DbContext db;




    @Mapping("/logout")
    public void logout(Context ctx) {
        // Drops every session attribute, including the user_name and user_id that signin stores.
        ctx.sessionClear();
    }

    @Post
    @Mapping("/signin")
    public Result signin(Context ctx, @Body LoginRequest loginRequest) throws SQLException {
        log.info("name:" + loginRequest.getUsername());
        // The count and the full user list only feed the log; the response does not depend on
        // them.
        long countUser = db.table("user").selectCount();
        log.info("countUser:" + countUser);
        List<UserModel> users = db.table("user").selectList("*", UserModel.class);
        log.info(users.toString());

        // Both the username and the password must match on the same row.
        UserModel user = db.table("user").whereEq("username", loginRequest.getUsername()).andEq("password", loginRequest.getPassword()).selectItem("*", UserModel.class);

        // Only the "admin" account is accepted, so any other correctly matched user still receives
        // Result.failure().
        if("admin".equals(user.getUsername())){
            ctx.sessionSet("user_name", loginRequest.getUsername());
            ctx.sessionSet("user_id", user.getId());
            JSONObject obj = new JSONObject();
            // Read after the two sessionSet calls; the same value is written to the row's token
            // column below.
            String token =  ctx.sessionState().sessionToken();
            obj.put("accessToken", token);
            // id, email and roles are fixed values in the response, not taken from the user row.
            obj.put("id", 1);
            obj.put("username", loginRequest.getUsername());
            obj.put("email", "1");
            obj.put("roles",  "1" );
            // DateUtil.now() gives the current time as a "yyyy-MM-dd HH:mm:ss" string; the update
            // count is only printed.
            int flagUpdate = db.table("user").set("token", token).set("logintime", DateUtil.now()).whereEq("id", user.getId()).update();
            System.out.println(flagUpdate);
            return Result.succeed(obj);
        } else {
            return Result.failure();
        }

    }

    @Post
    @Mapping("/updatePassword")
    public Result updatePassword(Context ctx, @Body UpdatePasswordRequest updatePasswordRequest) throws SQLException {
        log.info("name:" + updatePasswordRequest.getUsername());
        long countUser = db.table("user").selectCount();
        log.info("countUser:" + countUser);
        List<UserModel> users = db.table("user").selectList("*", UserModel.class);
        log.info(users.toString());

        // The old password must match before the new one is written.
        UserModel user = db.table("user").whereEq("username", updatePasswordRequest.getUsername()).andEq("password", updatePasswordRequest.getOldpassword()).selectItem("*", UserModel.class);

        if("admin".equals(user.getUsername())){

            int flagUpdate = db.table("user").set("password", updatePasswordRequest.getNewpassword()).whereEq("id", user.getId()).update();
            System.out.println(flagUpdate);
            // The success payload is the updated row count, for example 1.
            return Result.succeed(flagUpdate);
        } else {
            return Result.failure();
        }

    }

    @Post
    @Mapping("/signup")
    public Result signup(@Body SignupRequest signUpRequest) {
        // No user row is created; the request is logged and an empty object is returned.
        log.info("signUpRequest:" + JSONObject.toJSONString(signUpRequest));
        JSONObject obj = new JSONObject();
        return Result.succeed(obj);
    }
}
