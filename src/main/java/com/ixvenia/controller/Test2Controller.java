/*
 * Four GET endpoints under /api/test, each returning a fixed string. None of these paths is exempt
 * in JwtInterceptor, so each call needs a parsable Authorization token.
 */
package com.ixvenia.controller;

import org.noear.solon.annotation.Controller;
import org.noear.solon.annotation.Get;
import org.noear.solon.annotation.Mapping;

@Controller
@Mapping("/api/test")
public class Test2Controller extends BaseController {

    @Get
    @Mapping("/all")
    public String allAccess() {
        return "Public Content.";
    }

    @Get
    @Mapping("/user")
    public String userAccess() {
        return "User Content.";
    }

    @Get
    @Mapping("/mod")
    public String moderatorAccess() {
        return "Moderator Board.";
    }

    @Get
    @Mapping("/admin")
    public String adminAccess() {
        return "Admin Board.";
    }
}
