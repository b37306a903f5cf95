/*
 * Checks both forms of refusal, an HTTP 400 and a 200 whose body holds an error: each must make
 * renewToken throw with the endpoint's error in the message, and leave the token file exactly as
 * it was.
 */
package at.xt.liz.security;

import at.xt.liz.TestApi;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RenewTokenTest {

    @Test
    void aRefusedRenewalThrowsAndKeepsTheOldToken() throws Exception {
        Path tokenFile = Path.of(System.getenv("OAUTH_JSON_PATH"));
        for (String refusal : new String[]{"400 {\"error\":\"invalid_grant\"}", "200 {\"error\":\"invalid_grant\"}"}) {
            // The reset is repeated for each case, so that both start from the same old token
            // file.
            TestApi.reset();
            TestApi.answers.put("/oauth/token", refusal);
            String oldToken = Files.readString(tokenFile);

            RuntimeException e = assertThrows(RuntimeException.class, RenewToken::renewToken);

            assertTrue(e.getMessage().contains("invalid_grant"), e.getMessage());
            assertEquals(oldToken, Files.readString(tokenFile));
        }
    }
}
