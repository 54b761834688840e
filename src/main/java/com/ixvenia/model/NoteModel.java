/*
 * Holds one note row; fields are boxed so that unset ones stay null.
 */
package com.ixvenia.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NoteModel {

    private Integer id;

    private Integer pid;

    private String title;

    private String context;

    private String createtime;

    private String updatetime;

    private String viewtime;

    private Integer flag;

}
