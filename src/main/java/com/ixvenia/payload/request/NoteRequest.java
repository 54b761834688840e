/*
 * Carries a note's id, title and context (JSON text); Lombok generates accessors.
 */
package com.ixvenia.payload.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NoteRequest {

    private Long id;

    private String title;

    private String context;

}
