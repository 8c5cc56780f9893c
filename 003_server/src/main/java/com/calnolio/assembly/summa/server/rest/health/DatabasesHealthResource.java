/*
 * Reports the health of in-memory databases, either all of them or one by name, each as its name,
 * block state and reorganizing flag. Both endpoints require the workspace databases permission and
 * read state through IMDBManager. toHttpStatus turns one database's state into a health status,
 * and toDatabaseJson builds its JSON object. The list endpoint answers with the worst status
 * across all databases; the single endpoint answers with that database's own status.
 */
package com.calnolio.assembly.summa.server.rest.health;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.cache.NoCache;
import com.calnolio.user.shared.misc.UserPermissions;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.base_data.text.Name;
import ln.imdb.DatabaseException;
import ln.imdb.DatabaseStates.DatabaseBlockState;
import ln.imdb.string.ModelKey;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.NotNull;

/**
 * REST resource to check the Databases health status.
 */
@Path("databases")
@NoCache
public class DatabasesHealthResource {

    private static final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

    // response json keys
    //
    // The highest level one/outer json
    static final String databasesKey = "databases";
    //
    static final String nameKey = "name";
    static final String blockStateKey = "blockState";
    static final String reorganizingKey = "reorganizing";


    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getAllDatabasesHealth() throws DatabaseException {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.WorkspaceDatabasesPermission);

        // Math.max picks the worst status because ERROR 270 > WARNING 250 > OK 200. With no model
        // keys, the result is 200 with an empty array.
        final ArrayNode arrayNode = objectMapper.createArrayNode();
        // The worst status wins
        // See also the comment of the class HealthApi.
        int httpStatus = HealthApi.OK_STATUS;
        for (final ModelKey modelKey : IMDBManager.instance().getModelKeys()) {
            // Block state and reorganizing flag are each read once and reused for both the status
            // and the JSON, so the two agree for this entry.
            final DatabaseBlockState blockState = IMDBManager.instance().getBaseIMDB(modelKey).getStateManager().getBlockState();
            boolean isReorganizing = IMDBManager.instance().isDatabaseReorganizing(modelKey);
            httpStatus = Math.max(httpStatus, toHttpStatus(blockState, isReorganizing));
            arrayNode.add(toDatabaseJson(modelKey, blockState, isReorganizing));
        }
        // Body shape: {"databases":[{"name":...,"blockState":...,"reorganizing":...},...]}.
        final ObjectNode outerNode = objectMapper.createObjectNode();
        outerNode.set(databasesKey, arrayNode);

        return Response.status(httpStatus)
                .entity(outerNode.toString())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }

    @GET
    @Path("{databaseName}")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getDatabaseHealth(
            @PathParam("databaseName") final String databaseName
    ) throws DatabaseException, WrongCharacterException {
        PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.WorkspaceDatabasesPermission);

        final ModelKey modelKey = new ModelKey(Name.valueOf(databaseName));
        // The existence check comes before getBaseIMDB, so an unknown name answers 404 instead of
        // reaching the database lookup.
        if (!IMDBManager.instance().existsDatabase(modelKey)) {
            throw new NotFoundException("Database does not exist.");
        }

        final DatabaseBlockState blockState = IMDBManager.instance().getBaseIMDB(modelKey).getStateManager().getBlockState();
        boolean isReorganizing = IMDBManager.instance().isDatabaseReorganizing(modelKey);

        return Response.status(toHttpStatus(blockState, isReorganizing))
                .entity(toDatabaseJson(modelKey, blockState, isReorganizing).toString())
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }


    /**
     * Reorganizing outranks the block state: a reorganizing database is WARNING even while
     * blocked. Otherwise only BLOCK_NOTHING is OK and every other block state is ERROR.
     */
    int toHttpStatus(
            @NotNull final DatabaseBlockState databaseBlockState,
            boolean isReorganizing
    ) {
        if (isReorganizing) {
            return HealthApi.WARNING_STATUS;
        }

        if (databaseBlockState.equals(DatabaseBlockState.BLOCK_NOTHING)) {
            return HealthApi.OK_STATUS;
        } else {
            return HealthApi.ERROR_STATUS;
        }
    }


    private JsonNode toDatabaseJson(
            @NotNull final ModelKey modelKey,
            @NotNull final DatabaseBlockState databaseBlockState,
            final boolean isReorganizing
    ) {
        final ObjectNode node = objectMapper.createObjectNode();
        node.put(nameKey, modelKey.getName().stringValue());
        // The block state is written as its enum constant name and reorganizing as a JSON boolean.
        node.put(blockStateKey, databaseBlockState.name());
        node.put(reorganizingKey, isReorganizing);
        return node;
    }

}
