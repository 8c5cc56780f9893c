/*
 * Registers the i18n REST API, version 1, with the server's REST provider service. It names the
 * API, ties its availability to the current license and builds the Jersey configuration. That
 * configuration holds both i18n resources together with the model key filters and binders that the
 * resources' @ModelKeyRequired and @Context parameters sit alongside.
 */
package com.calnolio.assembly.summa.server.rest.i18n;

import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.servlet.rest.RestApiProviderService;
import com.calnolio.sarah.servlet.rest.config.ResourceConfigUtil;
import com.calnolio.sarah.servlet.rest.filter.NameFactory;
import com.calnolio.sarah.servlet.rest.filter.modelkey.ModelKeyAuthenticationFilter;
import com.calnolio.sarah.servlet.rest.filter.modelkey.ModelKeyFactory;
import com.calnolio.sarah.servlet.rest.filter.modelkey.ModelKeyRequiredFilter;

import org.glassfish.jersey.server.ResourceConfig;
import org.jetbrains.annotations.NotNull;

public class InternationalizationAPI implements RestApiProviderService {

	@Override
	@NotNull
	public String getName() {
		return "i18n";
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public boolean isLicensed() {
		// The license singleton is asked on every call, so the answer follows whatever license is
		// loaded at that moment.
		return LicenseController.getInstance().getLicense().isAdam();
	}

	@Override
	@NotNull
	public ResourceConfig getResourceConfig() {
		// The default config is built around InternationalisationExceptionMapper, so this API's
		// resources get its 404 mapping for missing releases and features. Every resource, filter
		// and binder the endpoints use has to be registered in this chain.
		return ResourceConfigUtil
			.getDefaultResourceConfig(InternationalisationExceptionMapper.class)
			.register(TranslationRestResource.class)
			.register(InternationalizationRestResource.class)
			.register(ModelKeyRequiredFilter.class)
			.register(ModelKeyAuthenticationFilter.class)
			.register(new ModelKeyFactory.Binder())
			.register(new NameFactory.Binder());
	}
	
}
