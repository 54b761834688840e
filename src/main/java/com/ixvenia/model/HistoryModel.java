/*
 * Holds one history row, a saved version of a note; fields are boxed so that unset ones stay null.
 */
package com.ixvenia.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class HistoryModel {

    private Integer id;

    private Integer nid;

    private String title;

    private String context;

    private String createtime;

    private Integer flag;

}
