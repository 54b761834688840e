/*
 * Declares appx queries whose SQL sits in XML mapping under webapp.dso; Wood looks up each
 * method's name as the statement id there, so renaming a method unlinks it.
 */
package com.ixvenia.dso;

import com.ixvenia.model.AppxModel;

import java.util.List;
import java.util.Map;

import org.noear.wood.BaseMapper;
import org.noear.wood.xml.Namespace;

/**
 * 接口映射如：
 * - @Namespace("webapp.dso")：即配置映射的dso包
 * - BaseMapper<AppxModel>: 定义的实体模式（如果不是模型定义，就不要继承BaseMapper）
 * - 方法名即为配置映射的sql id
 */
@Namespace("webapp.dso")
public interface SqlMapper extends BaseMapper<AppxModel> {

    int appx_get() throws Exception;

    AppxModel appx_get2(int id) throws Exception;

    Map<String, Object> appx_get3(String tb, int id) throws Exception;


    List<AppxModel> appx_getlist(int id) throws Exception;

    /**
     * Returns only id values as Integers, not full AppxModel rows.
     */
    List<Integer> appx_getids() throws Exception;
}
