/*
 * Exposes translation resource bundles over REST. One endpoint stores uploaded source code strings
 * and returns a bundle for them. The others build a bundle for given releases, a single release,
 * feature or module, or a filter sent in the request body. Each endpoint sets a generated file as
 * the result of a read or write access. It runs that access on the base database chosen by the
 * model key and streams the file back as an octet-stream download. Release and feature lookup
 * failures during bundle creation are rethrown as JAX-RS NotFoundException.
 */
package com.calnolio.assembly.summa.server.rest.i18n;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnolio.adam.database.model.translation.FeatureNotFoundException;
import com.calnolio.adam.database.model.translation.ReleaseNotFoundException;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.modelaccess.SarahReadAccess;
import com.calnolio.sarah.server.modelaccess.SarahWriteAccess;
import com.calnolio.sarah.servlet.rest.ResponseUtil;
import com.calnolio.sarah.servlet.rest.filter.modelkey.ModelKeyRequired;
import com.calnolio.summa.database.model.SummaRoot;
import com.calnolio.translation.rest.FetchAllReleaseSourceCodeStringsRestRequest;
import com.calnolio.translation.rest.FetchSourceCodeStringsRestRequest;
import com.calnolio.translation.rest.SendSourceCodeStringsRestRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.imdb.DatabaseAccess;
import ln.imdb.DatabaseAccessException;
import ln.imdb.DatabaseException;
import ln.imdb.TimeoutException;
import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

/**
 * REST controller for summa translation management.
 */
@Path("translation")
public class TranslationRestResource {

	@PUT
	@Path("/send")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ModelKeyRequired
	@NotNull
	public Response sendSourceCodeStrings(@Context HttpServletRequest httpRequest, @Context ModelKey modelKey,
									  	  final InputStream requestBody, @Context final String userName)
			throws DatabaseException, IOException, TimeoutException, DatabaseAccessException {

		final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

		// Parsed outside the write access, so a malformed body fails before the database is
		// touched. The anonymous access below captures restRequest, which is why it is final.
		final SendSourceCodeStringsRestRequest restRequest = objectMapper.readValue(requestBody, SendSourceCodeStringsRestRequest.class);

		// The update and the bundle creation run in one write access, so the returned file is
		// built after the strings have been stored. The update call sits outside
		// createFilteredBundleFile's not-found translation, so its exceptions leave execute as
		// they are.
		final SarahWriteAccess writeAccess = new SarahWriteAccess(userName, "sendSourceCodeStrings") {

			@Override
			public void execute() throws Exception {
				final String release = restRequest.getRelease();
				final String feature = restRequest.getFeature();
				// perform update of source code strings
				SummaRoot.current().getSourceCodeStringManager().updateSourceCodeStrings(release,
					feature, restRequest.getProjectBuild(), restRequest.getSourceCodeOccurrences(),
					restRequest.isIntegrate());
				// create relevant resource file for the updated translations
				// CAUTION makes update parameters optional
				Collection<String> featureNames, releaseNames;
				// A null feature or release becomes an empty collection rather than null. For
				// example, release "R1" with no feature passes releases ["R1"] and features [] to
				// the bundle call.
				if (feature != null) {
					featureNames = Collections.singleton(feature);
				} else {
					featureNames = Collections.emptyList();
				}
				if (release != null) {
					releaseNames = Collections.singletonList(release);
				} else {
					releaseNames = Collections.emptyList();
				}
				// Modules, texts and locales to check are always passed empty for this endpoint.
				setResult(createFilteredBundleFile(releaseNames, featureNames,
					Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));
			}
		};

		final File result = executeAccess(writeAccess, modelKey);
		// The download name is fixed here, unlike the release, feature and module endpoints, which
		// name the file after their path value.
		return createFileResponse(result, "resource.locale");
	}

	/**
	 * Takes all five filter lists from the JSON body and passes them to createFilteredBundleFile
	 * unchanged.
	 */
	@POST
	@Path("/read")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ModelKeyRequired
	@NotNull
	public Response readSourceCodeStrings(@Context HttpServletRequest httpRequest, @Context ModelKey modelKey,
										  final InputStream requestBody, @Context final String userName)
			throws DatabaseException, TimeoutException, DatabaseAccessException, IOException {

		final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

		final FetchSourceCodeStringsRestRequest restRequest = objectMapper.readValue(requestBody, FetchSourceCodeStringsRestRequest.class);

		final SarahReadAccess readAccess = new SarahReadAccess(userName, "REST-ReadAccess") {

			@Override
			public void execute() throws IOException {
				setResult(createFilteredBundleFile(restRequest.getReleases(),
						restRequest.getFeatures(), restRequest.getModules(),
						restRequest.getTexts(), restRequest.getLocalesToCheck()));
			}
		};

		final File result = executeAccess(readAccess, modelKey);
		return createFileResponse(result, "resource.locale");
	}

	/**
	 * Only the request's releases are used, via createBundleFile. Only ReleaseNotFoundException is
	 * translated to NotFoundException on this path.
	 */
	@POST
	@Path("/releases_with_tickets")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@ModelKeyRequired
	@NotNull
	public Response readSourceCodeStringsWithJiraIssues(@Context HttpServletRequest httpRequest, @Context ModelKey modelKey,
										  				final InputStream requestBody, @Context final String userName)
			throws DatabaseException, TimeoutException, DatabaseAccessException, IOException {
		
		final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

		final FetchAllReleaseSourceCodeStringsRestRequest restRequest = objectMapper.readValue(requestBody, FetchAllReleaseSourceCodeStringsRestRequest.class);

		final SarahReadAccess readAccess = new SarahReadAccess(userName, "REST-ReadAccess") {

			@Override
			public void execute() throws IOException {
				setResult(createBundleFile(restRequest.getReleases()));
			}
		};

		final File result = executeAccess(readAccess, modelKey);
		return createFileResponse(result, "resource.locale");
	}
	
	/**
	 * Filters by this one release. Locales come from the optional checkLocales query parameter,
	 * parsed by parseLocales.
	 */
	@GET
	@Path("/release/{release}")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ModelKeyRequired
	@NotNull
	public Response readSourceCodeStringsForRelease(@PathParam("release") @NotNull final String release,
			@Context ModelKey modelKey, @Context final String userName, 
			@QueryParam("checkLocales") String localesToCheckString) 
					throws DatabaseException, TimeoutException, DatabaseAccessException {
		final SarahReadAccess readAccess = new SarahReadAccess(userName, "REST-ReadAccess") {

			@Override
			public void execute() throws IOException {
				setResult(createFilteredBundleFile(Collections.singleton(release),
					Collections.emptyList(), Collections.emptyList(),
					Collections.emptyList(), parseLocales(localesToCheckString)));
			}
		};
		final File result = executeAccess(readAccess, modelKey);
		return createFileResponse(result, "resource_" + release + ".locale");
	}

	/**
	 * Same shape as the release endpoint, but the single feature is the only filter. An unknown
	 * feature raises FeatureNotFoundException, which becomes NotFoundException.
	 */
	@GET
	@Path("/feature/{feature}")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ModelKeyRequired
	@NotNull
	public Response readSourceCodeStringsForFeature(@PathParam("feature") @NotNull final String featureName,
			@Context ModelKey modelKey, @Context final String userName,
			@QueryParam("checkLocales") String localesToCheckString)
					throws DatabaseException, TimeoutException, DatabaseAccessException {
		final SarahReadAccess readAccess = new SarahReadAccess(userName, "REST-ReadAccess") {

			@Override
			public void execute() throws IOException {
				setResult(createFilteredBundleFile(Collections.emptyList(),
					Collections.singleton(featureName), Collections.emptyList(),
					Collections.emptyList(), parseLocales(localesToCheckString)));
			}
		};
		final File result = executeAccess(readAccess, modelKey);
		return createFileResponse(result, "resource_" + featureName + ".locale");
	}

	/**
	 * Only the module list is set, and the download is named after the module.
	 */
	@GET
	@Path("/module/{module}")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ModelKeyRequired
	@NotNull
	public Response readSourceCodeStringsForModule(@PathParam("module") @NotNull final String moduleName,
			@Context ModelKey modelKey, @Context final String userName,
			@QueryParam("checkLocales") String localesToCheckString)
			throws DatabaseException, TimeoutException, DatabaseAccessException {
		final SarahReadAccess readAccess = new SarahReadAccess(userName, "REST-ReadAccess") {

			@Override
			public void execute() throws IOException {
				setResult(createFilteredBundleFile(Collections.emptyList(),
					Collections.emptyList(), Collections.singleton(moduleName),
					Collections.emptyList(), parseLocales(localesToCheckString)));
			}
		};
		final File result = executeAccess(readAccess, modelKey);
		return createFileResponse(result, "resource_" + moduleName + ".locale");
	}

	/**
	 * Called only from inside an access's execute, where SummaRoot.current() is read. A
	 * ReleaseNotFoundException becomes a JAX-RS NotFoundException with the same message, which
	 * carries a 404 status.
	 */
	private File createBundleFile(Collection<String> releases) throws IOException {
		try {
			return SummaRoot.current().getSourceCodeStringManager().createResourceBundleFile(releases);
		} catch (ReleaseNotFoundException e) {
			throw new NotFoundException(e.getMessage());
		}
	}

	/**
	 * Hands the five collections to createResourceBundleFile in this order: releases, features,
	 * modules, texts, locales to check. Callers in this class pass empty collections for the
	 * filters they do not use. Both lookup exceptions are rethrown as NotFoundException with their
	 * message.
	 */
	private File createFilteredBundleFile(Collection<String> releases, Collection<String> features,
			Collection<String> modules, Collection<String> texts, Collection<String> localesToCheck)
			throws IOException {
		try {
			return SummaRoot.current().getSourceCodeStringManager().createResourceBundleFile(
					releases, features, modules, texts, localesToCheck);
		} catch (ReleaseNotFoundException | FeatureNotFoundException e) {
			throw new NotFoundException(e.getMessage());
		}
	}

	/**
	 * The cast holds because every access passed in here sets its result from createBundleFile or
	 * createFilteredBundleFile, both of which return a File.
	 */
	private File executeAccess(DatabaseAccess access, ModelKey modelKey)
			throws DatabaseException, TimeoutException, DatabaseAccessException {
		return (File) IMDBManager.instance().getBaseIMDB(modelKey).getDatabaseAccessExecutor().execute(access);
	}

	/**
	 * Streams the file from its path and replaces only spaces in the download name. For example,
	 * release "Big Release" gives resource_Big_Release.locale.
	 */
	private Response createFileResponse(File file, String fileName) {
		return ResponseUtil.createFileStreamResponse(file.toPath(), MediaType.APPLICATION_OCTET_STREAM_TYPE,
				fileName.replace(' ', '_')).build();
	}

	/**
	 * Null or "" means no locales to check. Otherwise the string is split on commas without
	 * trimming, so "de, en" gives ["de", " en"]. String.split also drops trailing empty parts, so
	 * "de," gives ["de"]. Arrays.asList makes the returned list fixed-size.
	 */
	private List<String> parseLocales(String localesToCheck) {
		if (localesToCheck == null || localesToCheck.isEmpty()) {
			return Collections.emptyList();
		} else {
			return Arrays.asList(localesToCheck.split(","));
		}
	}
}
