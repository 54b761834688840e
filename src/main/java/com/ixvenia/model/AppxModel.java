/*
 * Holds one appx row as public fields, with app_id as key.
 */
package com.ixvenia.model;

import org.noear.wood.annotation.PrimaryKey;

/**
 * 描述对应的表格
 *
 * Appx对应表成为appx
 */
public class AppxModel{
    /**
     * @PrimaryKey 标记主键
     */
    @PrimaryKey
    public int app_id;
    public int agroup_id;
    public String note;
    public String app_key;
    public int ar_is_examine;
}
