/*
 * Carries a username with old and new passwords; Lombok generates accessors.
 */
package com.ixvenia.payload.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdatePasswordRequest {

    private String username;

    private String oldpassword;

    private String newpassword;

}
