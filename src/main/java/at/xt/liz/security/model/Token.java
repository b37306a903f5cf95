/*
 * Immutable token response whose snake_case component names are the JSON keys Jackson reads and
 * writes.
 */
package at.xt.liz.security.model;

public record Token(String access_token,
                    String refresh_token,
                    String id_token,
                    String scope,
                    long expires_in,
                    String token_type,
                    String error
) {
}
