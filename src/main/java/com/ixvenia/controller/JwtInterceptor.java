/*
 * Guards routed requests. Four exact paths (signup, signin, logout and /demo) pass straight
 * through. Every other request needs an Authorization header that JwtUtils.parseJwt turns into
 * claims. Otherwise the chain stops with HTTP 401 and a failure Result.
 */
package com.ixvenia.controller;

import io.jsonwebtoken.Claims;

import org.noear.solon.annotation.Component;
import org.noear.solon.core.handle.Context;
import org.noear.solon.core.handle.Handler;
import org.noear.solon.core.handle.Result;
import org.noear.solon.core.route.RouterInterceptor;
import org.noear.solon.core.route.RouterInterceptorChain;
import org.noear.solon.sessionstate.jwt.JwtUtils;

@Component
public class JwtInterceptor implements RouterInterceptor {
    @Override
    public void doIntercept(Context ctx, Handler mainHandler, RouterInterceptorChain chain) throws Throwable {
        boolean flag = true;

        // Exact string equality, so a variant such as a trailing slash is not exempt and still
        // needs a token.
        if("/api/auth/signup".equals(ctx.path()) ||
                "/api/auth/signin".equals(ctx.path()) ||
                "/demo".equals(ctx.path()) ||
                "/api/auth/logout".equals(ctx.path()) ) {
            flag = false;
        }


        if(flag) {

            if (null != ctx.header("Authorization")) {
                String token = ctx.header("Authorization");
                // Strips every "Bearer " occurrence; a header without that prefix is parsed
                // unchanged.
                token = token.replace("Bearer ", "");
                Claims claims = JwtUtils.parseJwt(token);
                System.out.println("claims:" + claims);
                if (null != claims) {
                    System.out.println("username:" + claims.get("user_name"));
                    System.out.println("exp:" + claims.get("exp"));
                } else {
                    ctx.status(401);
                    // Returning without chain.doIntercept means the mapped handler never runs.
                    ctx.render(Result.failure(401, ""));
                    return;
                }
            } else {
                ctx.status(401);
                ctx.render(Result.failure(401, ""));
                return;
            }
        }

        // 判断已完成
        chain.doIntercept(ctx, mainHandler);
    }
}
