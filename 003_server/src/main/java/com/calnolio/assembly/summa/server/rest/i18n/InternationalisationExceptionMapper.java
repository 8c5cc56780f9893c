/*
 * Chooses the HTTP status for errors from the i18n REST resources. A missing release or feature
 * becomes 404 Not Found. Every other throwable, including null (for which both instanceof checks
 * are false), is left to the inherited generic mapping.
 */
package com.calnolio.assembly.summa.server.rest.i18n;

import com.calnolio.adam.database.model.translation.FeatureNotFoundException;
import com.calnolio.adam.database.model.translation.ReleaseNotFoundException;
import com.calnolio.sarah.servlet.rest.errorhandling.GenericExceptionMapper;

import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jersey based exception mapper to map translations exceptions to REST server responses.
 */
public class InternationalisationExceptionMapper extends GenericExceptionMapper {

	@Override
	@NotNull
	protected Response.Status getErrorStatus(@Nullable Throwable t) {
		// Both lookup exception types share this one branch, so a new type gets a 404 only if it
		// is added to this check.
		if (t instanceof ReleaseNotFoundException || t instanceof FeatureNotFoundException) {
			return Response.Status.NOT_FOUND;
		}
		// default exception settings
		return super.getErrorStatus(t);
	}
}
