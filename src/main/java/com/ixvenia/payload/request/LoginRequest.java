/*
 * Carries a username and password; Lombok generates accessors.
 */
package com.ixvenia.payload.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginRequest {

    private String username;

    private String password;

}
