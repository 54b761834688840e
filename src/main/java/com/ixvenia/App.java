package com.ixvenia;

import org.noear.solon.Solon;
import org.noear.solon.annotation.SolonMain;
import org.noear.wood.cache.LocalCache;

@SolonMain
public class App {
    public static void main(String[] args) {
        // the cache that caching = "test" and cacheClear = "test" in the dso mappers name
        new LocalCache().nameSet("test");
        Solon.start(App.class, args);
    }
}
