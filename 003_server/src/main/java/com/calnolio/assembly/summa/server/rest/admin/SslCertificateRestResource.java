/*
 * Reads and replaces the server's stored SSL key store over REST. Both handlers first require
 * SslCertificatePermission from the current SecurityManager. GET fetches the key store from the
 * ports configuration under read access to the system database and returns it as JSON, or a 404
 * error object when none is set. POST decodes two Base64 header passwords, reads the body up to a
 * size cap and builds an LNKeyStore from it. It then stores that key store under write access and
 * answers by calling the GET handler.
 */
package com.calnolio.assembly.summa.server.rest.admin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnolio.base.crypto.Password;
import com.calnolio.lisa.web.shared.LNKeyStore;
import com.calnolio.lisa.web.shared.LNKeyStoreNotValidException;
import com.calnolio.sarah.server.config.SystemDatabase;
import com.calnolio.sarah.server.config.SystemDatabaseRoot;
import com.calnolio.sarah.servlet.rest.RequestUtil;
import com.calnolio.sarah.servlet.rest.ResponseUtil;
import com.calnolio.sarah.servlet.rest.errorhandling.ErrorObject;
import com.calnolio.user.database.model.UserActionErrorMessage;
import com.calnolio.user.shared.misc.UserPermissions;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.cert.CertificateEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.i18n.UIText;
import ln.base_locale.BaseLocaleManager;
import ln.base_log.Logger;
import ln.base_util.Base64;

@Path("ssl-certificate")
public class SslCertificateRestResource {
    /**
     * Upper bound for the uploaded key store body, 1024 * 1024 = 1,048,576 bytes, which is passed
     * to RequestUtil.safeReadContent.
     */
    private static final int maxKeyStoreSize = 1024 * 1024;

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response readSslCertificate() {
        // This check runs before any configuration is touched. The Forbidden message is the SSL
        // certificate error text, translated for the data format locale.
        if (!com.calnolio.permission.SecurityManager.current()
                .hasPermission(UserPermissions.ServerPermissions.SslCertificatePermission)) {
            throw new ForbiddenException(UserActionErrorMessage.SSL_CERTIFICATE_ERROR.get()
                    .translate(BaseLocaleManager.getDataFormatContext())
                    .stringValue());
        }
        // The lookup runs inside the read-access wrapper and its result is returned out of the
        // lambda. It may be null when no key store is configured.
        LNKeyStore keyStore = SystemDatabase.ensureReadAccessOnSystemIMDB(
                () -> SystemDatabaseRoot.current()
                        .getConfigManager()
                        .getPortsConfig()
                        .getKeyStore());

        // A missing key store is reported as a JSON error body with status 404 rather than by
        // throwing.
        if (keyStore == null) {
            final ErrorObject errorObject = new ErrorObject(Response.Status.NOT_FOUND);
            errorObject.setDetail("No SSL certificate present");

            return ResponseUtil.createErrorsJsonResponse(errorObject);
        }

        try {
            return ResponseUtil.createJsonResponse(keyStore.getJsonNode(new ObjectMapper()));
        } catch (KeyStoreException | CertificateEncodingException e) {
            // Either failure while turning the key store into JSON is logged as fatal and becomes
            // a 500 with a fixed German message.
            Logger.fatal(e);
            throw new InternalServerErrorException(
                    UIText.DE("Beim Laden des Zertifikatsspeichers ist ein Fehler aufgetreten!")
                            .toString());
        }
    }

    /**
     * Expects the raw key store file as the body, with both passwords Base64-encoded in headers.
     * An absent trust-self-signed-certificate query parameter binds to false.
     */
    @POST
    @Consumes({MediaType.APPLICATION_OCTET_STREAM, "application/x-pkcs12"})
    @Produces(MediaType.APPLICATION_JSON)
    public Response changeSslCertificate(
            @Context HttpServletRequest request,
            @HeaderParam("X-CalnoLio-Key-Store-Password") String keyStorePasswordBase64,
            @HeaderParam("X-CalnoLio-Private-Key-Password") String privateKeyPasswordBase64,
            @HeaderParam("X-CalnoLio-Key-Store-File-Name") String keyStoreFileName,
            @QueryParam("trust-self-signed-certificate") boolean trustSelfSignedCertificate) throws IOException {
        if (!com.calnolio.permission.SecurityManager.current()
                .hasPermission(UserPermissions.ServerPermissions.SslCertificatePermission)) {
            throw new ForbiddenException(UserActionErrorMessage.SSL_CERTIFICATE_ERROR.get()
                    .translate(BaseLocaleManager.getDataFormatContext())
                    .stringValue());
        }

        // The headers are validated before the body is read. A missing or non-Base64 password, or
        // a missing file name, therefore ends in 400 without consuming the upload.
        Password keyStorePassword = decodeHeaderPassword(keyStorePasswordBase64, "X-CalnoLio-Key-Store-Password");
        Password privateKeyPassword = decodeHeaderPassword(privateKeyPasswordBase64, "privateKeyPassword");

        if (keyStoreFileName == null) {
            throw new BadRequestException("mandatory header parameter 'keyStoreFilename' missing");
        }

        var storeBytes = RequestUtil.safeReadContent(request, maxKeyStoreSize);
        // An invalid key store fails here with 400 before anything is written, so the stored
        // configuration stays unchanged.
        final LNKeyStore keyStore = loadKeyStore(storeBytes, keyStorePassword, privateKeyPassword, keyStoreFileName);
        SystemDatabase.ensureWriteAccessOnSystemIMDB(
                () -> SystemDatabaseRoot.current().getConfigManager().getPortsConfig()
                        .setKeyStore(keyStore, trustSelfSignedCertificate));

        // Answers with the newly stored key store by reusing the GET handler, which repeats the
        // permission check and the read access.
        return readSslCertificate();
    }

    /**
     * The file name only selects the key store type, through LNKeyStore.getKeystoreType.
     * Validation errors from LNKeyStore become a 400 that carries their message.
     */
    private LNKeyStore loadKeyStore(byte[] storeBytes, Password keyStorePassword, Password privateKeyPassword,
                         String keyStoreFileName) {
        // the plain-text password copies are cleared again when closed
        try (var plainKeyStorePassword = keyStorePassword.toPlainText();
             var plainPrivateKeyPassword = privateKeyPassword.toPlainText()) {
            return new LNKeyStore(
                    storeBytes,
                    LNKeyStore.getKeystoreType(keyStoreFileName),
                    plainKeyStorePassword.array(),
                    plainPrivateKeyPassword.array(),
                    null);
        } catch (final LNKeyStoreNotValidException e) {
            throw new BadRequestException(e.getMessage(), e);
        }
    }

    /**
     * A null value means the header was absent and yields a 400 naming headerName. Otherwise the
     * decoded text becomes a char array for Password, and malformed Base64 also yields a 400.
     */
    private Password decodeHeaderPassword(String passwordBase64, String headerName) {
        if (passwordBase64 == null) {
            throw new BadRequestException("mandatory header parameter '" + headerName + "' missing");
        }
        try {
            return Password.of(Base64.decode(passwordBase64).toCharArray());
        } catch (Base64.Base64FormatException e) {
            throw new BadRequestException("header parameter '" + headerName + "' was not encoded in Base64", e);
        }
    }
}
