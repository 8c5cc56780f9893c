// Stand-in for the framework's key store: a java.security.KeyStore that holds a private key and its certificate, kept as JSON and handed to Jetty.
package com.calnolio.lisa.web.shared;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HexFormat;

import org.eclipse.jetty.util.ssl.SslContextFactory;

public final class LNKeyStore {
    private final KeyStore keyStore;
    private final String alias;
    private final byte[] content;
    private final String type;
    private final char[] keyStorePassword;
    private final char[] privateKeyPassword;

    public LNKeyStore(byte[] content, String type, char[] keyStorePassword, char[] privateKeyPassword, String alias)
            throws LNKeyStoreNotValidException {
        this.content = content;
        this.type = type;
        this.keyStorePassword = keyStorePassword.clone();
        this.privateKeyPassword = privateKeyPassword.clone();
        try {
            keyStore = KeyStore.getInstance(type);
            keyStore.load(new ByteArrayInputStream(content), keyStorePassword);
            String keyAlias = alias;
            for (String candidate : Collections.list(keyStore.aliases())) {
                if (keyAlias == null && keyStore.isKeyEntry(candidate)) {
                    keyAlias = candidate;
                }
            }
            if (keyAlias == null || !(keyStore.getKey(keyAlias, privateKeyPassword) instanceof PrivateKey)) {
                throw new LNKeyStoreNotValidException("The key store holds no private key", null);
            }
            this.alias = keyAlias;
        } catch (IOException | GeneralSecurityException e) {
            throw new LNKeyStoreNotValidException("The key store could not be opened: " + e.getMessage(), e);
        }
    }

    public static LNKeyStore fromJson(JsonNode json) throws IOException, LNKeyStoreNotValidException {
        return new LNKeyStore(json.get("content").binaryValue(), json.get("type").asText(), json.get("keyStorePassword").asText().toCharArray(),
                json.get("privateKeyPassword").asText().toCharArray(), json.get("alias").asText());
    }

    public ObjectNode toJson(ObjectMapper mapper) {
        return mapper.createObjectNode().put("content", content).put("type", type).put("keyStorePassword", new String(keyStorePassword))
                .put("privateKeyPassword", new String(privateKeyPassword)).put("alias", alias);
    }

    public void configure(SslContextFactory.Server sslContextFactory) {
        sslContextFactory.setKeyStore(keyStore);
        sslContextFactory.setKeyManagerPassword(new String(privateKeyPassword));
        sslContextFactory.setCertAlias(alias);
    }

    public static String getKeystoreType(String fileName) {
        return fileName.toLowerCase().endsWith(".jks") ? "JKS" : "PKCS12";
    }

    public JsonNode getJsonNode(ObjectMapper mapper) throws KeyStoreException, CertificateEncodingException {
        final X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
        final ObjectNode json = mapper.createObjectNode();
        json.put("alias", alias);
        json.put("subject", certificate.getSubjectX500Principal().getName());
        json.put("issuer", certificate.getIssuerX500Principal().getName());
        json.put("serialNumber", certificate.getSerialNumber().toString(16));
        json.put("validFrom", certificate.getNotBefore().toInstant().toString());
        json.put("validUntil", certificate.getNotAfter().toInstant().toString());
        try {
            json.put("sha256Fingerprint", HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())));
        } catch (NoSuchAlgorithmException e) {
            throw new KeyStoreException(e);
        }
        return json;
    }
}
