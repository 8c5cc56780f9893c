/*
 * Serves two model-scoped operations under the API root: reading the labels of one feature as
 * JSON, and replacing the module list of a release. Each wraps its database work in a read or
 * write access object. It then runs that object through the executor of the base database chosen
 * by the request's model key. The inputs are taken from the path, or parsed from the body, before
 * the access runs.
 */
package com.calnolio.assembly.summa.server.rest.i18n;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.adam.database.model.translation.ReleaseNotFoundException;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.modelaccess.SarahReadAccess;
import com.calnolio.sarah.server.modelaccess.SarahWriteAccess;
import com.calnolio.sarah.servlet.rest.ResponseUtil;
import com.calnolio.sarah.servlet.rest.filter.modelkey.ModelKeyRequired;
import com.calnolio.summa.database.model.SummaRoot;
import com.calnolio.translation.rest.SendReleaseModuleUpdateRestRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.imdb.DatabaseAccessException;
import ln.imdb.DatabaseException;
import ln.imdb.TimeoutException;
import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

@Path("")
public final class InternationalizationRestResource {

	@GET
    @Path("/feature/{feature}")
    @Produces(MediaType.APPLICATION_JSON)
    @ModelKeyRequired
	@NotNull
    public Response readSourceCodeStringsForFeature(@PathParam("feature") @NotNull String featureName,
		@Context ModelKey modelKey, @Context final String userName) throws DatabaseException, TimeoutException, DatabaseAccessException {
		
		// The lambda runs later inside the executor, not here. It wraps the single feature name in
		// a list because getFeatureLabels takes a collection.
		final SarahReadAccess readAccess = SarahReadAccess.createSarahReadAccess(userName, "REST-ReadAccess", () -> {
			return SummaRoot.current().getSourceCodeStringManager().getFeatureLabels(Collections.singletonList(featureName));
		});
		// The executor returns the access result as a plain object. The unchecked cast relies on
		// the lambda having produced a set of strings.
		final Set<String> result = (Set<String>) IMDBManager.instance().getBaseIMDB(modelKey).getDatabaseAccessExecutor().execute(readAccess);
		return ResponseUtil.createJsonResponse(labelsToJson(result));
	} 
	
	/**
	 * Builds a fresh JSON object with one "labels" array, filled in the set's iteration order. For
	 * labels {"a","b"} the body is {"labels":["a","b"]}, and an empty set still yields
	 * {"labels":[]}.
	 */
	@NotNull
	private JsonNode labelsToJson(Set<String> labels) {
		final ObjectMapper mapper = new ObjectMapper();
		final ArrayNode labelList = mapper.createArrayNode();
		for (String label: labels) {
			labelList.add(label);
		}
		final ObjectNode resultObject = mapper.createObjectNode();
		resultObject.set("labels", labelList);
		return resultObject;
	}
	
	@PUT
	@Path("/update_release_modules")
	@Consumes(MediaType.APPLICATION_JSON)
	@ModelKeyRequired
	@NotNull
	public Response updateReleaseModules(@Context HttpServletRequest httpRequest, @Context ModelKey modelKey, final InputStream requestBody, @Context final String userName) throws DatabaseException, IOException, TimeoutException, DatabaseAccessException {
		
		final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

		// The whole body is parsed before any database access starts. Malformed JSON therefore
		// fails with an IOException and never opens a write access.
		final SendReleaseModuleUpdateRestRequest restRequest = objectMapper.readValue(requestBody, SendReleaseModuleUpdateRestRequest.class);

		// Release and modules are read inside execute, under the write access. A
		// ReleaseNotFoundException from the update is not caught here, unlike in
		// TranslationRestResource.
		final SarahWriteAccess writeAccess = new SarahWriteAccess(userName, "sendUpdateReleaseModules") {
			
			@Override
			public void execute() throws ReleaseNotFoundException {
				final String release = restRequest.getRelease();
				final List<String> modules = restRequest.getModules();
				SummaRoot.current().getSourceCodeStringManager().updateReleaseModules(release, modules);
			}
		};

		IMDBManager.instance().getBaseIMDB(modelKey).getDatabaseAccessExecutor().execute(writeAccess);

		// Success carries no body; the client only sees the 200 status.
		return Response.ok().build();
	}

}
