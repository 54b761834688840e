package com.ixvenia.controller;

import org.noear.solon.web.cors.annotation.CrossOrigin;

// 标记为允许跨域
@CrossOrigin(origins = "*")
public class BaseController {
}
