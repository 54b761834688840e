/*
 * One node of the note tree: the note's id, pid and title, its key and value strings, and the
 * nodes under it.
 */
package com.ixvenia.util;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TreeNode {

    private Integer id;

    private Integer pid;

    private String title;

    private String key;

    private String value;

    private List<TreeNode> children = new ArrayList<>();

    public TreeNode(Integer id, Integer pid, String title, String key, String value) {
        this.id = id;
        this.pid = pid;
        this.title = title;
        this.key = key;
        this.value = value;
    }
}
