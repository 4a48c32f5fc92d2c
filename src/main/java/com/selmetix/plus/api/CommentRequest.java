/*
 * Request body for add_comment; having no fields, Gson serializes it as an empty JSON object.
 */
package com.selmetix.plus.api;

public class CommentRequest {
}
