/*
 * Keeps a single Token as JSON in one file, whose path comes from OAUTH_JSON_PATH or defaults to
 * /mnt/token, using one shared Jackson ObjectMapper. Each read or write opens the file afresh, and
 * any IOException becomes an unchecked exception carrying the path, parent and file permissions,
 * and the operation attempted.
 */
package at.xt.liz.security.persistence;

import at.xt.liz.security.model.Token;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.exception.ContextedRuntimeException;

import static at.xt.liz.security.persistence.PermissionUtil.getPermissions;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

public class FileTokenUtil {
    /**
     * One instance serves both directions; a configured ObjectMapper can be shared across threads.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper();
    private static final String oauthJson = defaultIfBlank(System.getenv("OAUTH_JSON_PATH"), "/mnt/token");
    private static final Path oAuthJsonPath = Paths.get(oauthJson);

    public static Token getToken() {
        // The stream is closed even when parsing fails; a JSON parse error is an IOException and
        // gets the same context.
        try (InputStream is = Files.newInputStream(oAuthJsonPath)) {
            return readTokenFromStream(is);
        } catch (IOException e) {
            throw new ContextedRuntimeException(e)
                    .addContextValue("path", oAuthJsonPath)
                    .addContextValue("parentPermissions", getPermissions(oAuthJsonPath.getParent()))
                    .addContextValue("filePermissions", getPermissions(oAuthJsonPath))
                    .addContextValue("operation", "reading token file");
        }
    }

    public static void storeNewToken(Token token) {
        // With no options the file is created or truncated, so the new token replaces the old one
        // rather than being appended.
        try (OutputStream os = Files.newOutputStream(oAuthJsonPath)) {
            writeTokenToStream(token, os);
        } catch (IOException e) {
            throw new ContextedRuntimeException(e)
                    .addContextValue("path", oAuthJsonPath)
                    .addContextValue("parentPermissions", getPermissions(oAuthJsonPath.getParent()))
                    .addContextValue("filePermissions", getPermissions(oAuthJsonPath))
                    .addContextValue("operation", "writing token file");
        }
    }

    private static Token readTokenFromStream(InputStream inputStream) throws IOException {
        return objectMapper.readValue(inputStream, Token.class);
    }

    private static void writeTokenToStream(Token token, OutputStream outputStream) throws IOException {
        objectMapper.writeValue(outputStream, token);
    }
}
