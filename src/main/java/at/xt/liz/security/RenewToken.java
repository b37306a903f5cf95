/*
 * Renews the stored token by reading the current one from the token file, exchanging it through
 * LizToken for a new one, and writing that back, logging only SHA-1 hashes of each token.
 */
package at.xt.liz.security;

import at.xt.liz.security.api.LizToken;
import at.xt.liz.security.model.Token;
import at.xt.liz.security.persistence.FileTokenUtil;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;

@Slf4j
public class RenewToken {


    public static void renewToken() {
        try {
            Token oldToken = FileTokenUtil.getToken();
            log.debug("Old: {}", DigestUtils.sha1Hex(oldToken.toString()));
            Token newToken = LizToken.getNewTokenFromApi(oldToken);
            FileTokenUtil.storeNewToken(newToken);
            log.debug("New: {}", DigestUtils.sha1Hex(newToken.toString()));
        } catch (Exception e) {
            // Every failure is rethrown unchecked; if fetching the new token fails, storeNewToken
            // is never reached and the file keeps the old token.
            throw new RuntimeException(e);
        }
    }

}
