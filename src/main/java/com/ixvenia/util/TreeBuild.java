/*
 * Puts each node under the node whose id is its pid; a node whose pid names no node is a root.
 */
package com.ixvenia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeBuild {

    private final List<TreeNode> nodeList;

    public TreeBuild(List<TreeNode> nodeList) {
        this.nodeList = nodeList;
    }

    public List<TreeNode> buildTree() {
        Map<Integer, TreeNode> byId = new HashMap<>();
        for (TreeNode node : nodeList) {
            byId.put(node.getId(), node);
        }
        List<TreeNode> roots = new ArrayList<>();
        for (TreeNode node : nodeList) {
            TreeNode parent = byId.get(node.getPid());
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        return roots;
    }
}
