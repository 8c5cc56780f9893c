// Stand-in for the framework's program descriptor: the .ln6 file (JSON here) describing one release of a program.
package com.calnolio.program;

import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.crypto.Sha256;
import com.calnolio.base.io.bytes.RRandomAccessByteTunnel;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;

public final class ProgramDescriptor {

    public final String programId;
    public final String programName;
    public final ProgramType programType;
    public final SwReleaseInfo swReleaseInfo;
    public final SwReleaseId minSoftwareManagerSwReleaseId;
    public final RList<ProgramResource> programResources;

    private ProgramDescriptor(JsonNode json) throws IOException {
        programId = text(json, "programId");
        programName = text(json, "programName");
        programType = ProgramType.valueOf(text(json, "programType"));
        final JsonNode info = json.path("swReleaseInfo");
        swReleaseInfo = new SwReleaseInfo(SwReleaseId.of(text(info, "swReleaseId")), text(info, "swProductName"),
                info.path("ltsRelease").asBoolean());
        minSoftwareManagerSwReleaseId = json.hasNonNull("minSoftwareManagerSwReleaseId")
                ? SwReleaseId.of(json.get("minSoftwareManagerSwReleaseId").asText()) : null;
        final WList<ProgramResource> resources = WList.of();
        for (JsonNode resource : json.path("programResources")) {
            resources.inject(new ProgramResource(text(resource, "relativePath"), resource.path("length").asLong(),
                    Sha256.valueOf(text(resource, "sha256"))));
        }
        programResources = resources;
    }

    public static ProgramDescriptor read(FilePath file, ProgramPaths.ResourceVerifierLookup resourceVerifierLookup) throws IOException {
        return parse(file.name(), Files.readAllBytes(JdkFileBridge.toJdkPath(file)));
    }

    public static ProgramDescriptor read(String name, ProgramPaths.ResourceVerifierLookup resourceVerifierLookup, RRandomAccessByteTunnel in)
            throws IOException {
        return parse(name, in.readAllBytes());
    }

    private static ProgramDescriptor parse(String name, byte[] content) throws IOException {
        try {
            return new ProgramDescriptor(new ObjectMapper().readTree(content));
        } catch (RuntimeException e) {
            throw new IOException("invalid program descriptor " + name, e);
        }
    }

    private static String text(JsonNode json, String field) throws IOException {
        if (!json.path(field).isTextual()) {
            throw new IOException("program descriptor lacks " + field);
        }
        return json.get(field).asText();
    }

    public String calcFileName() {
        return programId + "_" + swReleaseInfo.swReleaseId + ".ln6";
    }
}
