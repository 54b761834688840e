/*
 * Carries a username, email and password; Lombok generates accessors.
 */
package com.ixvenia.payload.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SignupRequest {

    private String username;

    private String email;

    private String password;

}
