/*
 * Holds one user row; Lombok generates accessors.
 */
package com.ixvenia.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserModel {

    private Integer id;

    private String username;

    private String password;

    private String email;

    private String token;

    private String logintime;

}
