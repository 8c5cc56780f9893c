/*
 * Builds a throwaway installation for the admin REST tests. It copies the regular files of
 * ../stubs/installation into a new temp directory and lets the caller edit server.json and
 * system.json as JSON trees. It then sets the JVM-wide installation.dir property to the copy, so
 * the most recent create call decides what every later reader sees. It also provides the shared
 * ObjectMapper, a Basic auth header builder and a JerseyTest factory.
 */
package com.calnolio.assembly.summa.server.rest.admin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.function.Consumer;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;

/** A temporary copy of the sample installation, with edits, made the installation of this test JVM. */
public final class AdminTestInstallation {
    public static final ObjectMapper MAPPER = new ObjectMapper();

    private AdminTestInstallation() {
    }

    public static Path create(Consumer<ObjectNode> serverEdit, Consumer<ObjectNode> systemEdit) throws IOException {
        final Path dir = Files.createTempDirectory("admin-test");
        // The path is relative to the working directory. Only regular files are copied, so
        // subfolders of the sample installation are left out.
        try (var files = Files.list(Path.of("../stubs/installation"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Files.copy(file, dir.resolve(file.getFileName()));
            }
        }
        edit(dir.resolve("server.json"), serverEdit);
        edit(dir.resolve("system.json"), systemEdit);
        System.setProperty("installation.dir", dir.toString());
        return dir;
    }

    private static void edit(Path file, Consumer<ObjectNode> edit) throws IOException {
        // The cast requires the file's root to be a JSON object. The edited tree is written back
        // over the copy.
        final ObjectNode json = (ObjectNode) MAPPER.readTree(file.toFile());
        edit.accept(json);
        MAPPER.writeValue(file.toFile(), json);
    }

    public static String basic(String user) {
        // Password equals the user name, so "admin" yields "Basic YWRtaW46YWRtaW4=", the literal
        // header used by the log test.
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes());
    }

    /** JerseyTest (JUnit 4 style) on the in-memory container, driven by the JUnit 5 tests by hand. */
    public static JerseyTest jersey(ResourceConfig config) {
        // The caller must run setUp before sending requests and tearDown afterwards, because JUnit
        // 5 does not drive this JUnit 4 style class.
        return new JerseyTest() {
            @Override
            protected javax.ws.rs.core.Application configure() {
                return config;
            }
        };
    }
}
