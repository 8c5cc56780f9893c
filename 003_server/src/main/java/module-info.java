/**
 * Declares the server module and its dependencies, which include platform, database, servlet and
 * shared modules as well as Jackson, Jersey, JAX-RS, servlet, HK2 and logging libraries. It also
 * declares the REST APIs the module offers as services. As an open module, all its packages are
 * open to deep reflection at run time, so reflective frameworks such as Jersey and Jackson can
 * reach resource and request classes in any of them.
 */
open module assembly_summa_server {
    requires com.calnolio.base;
    requires com.calnolio.file;
    requires com.calnolio.http;
    requires com.calnolio.lnswmgr_update;
    requires com.calnolio.log;
    requires com.calnolio.program;
    requires com.calnolio.osnative;
    requires com.calnolio.ui_scaling;
    requires com.calnolio.translation;
    requires lib.platform;
    requires ln.application;
    requires ln.base_concurrency;
    requires ln.base_data;
    requires ln.base_io_old;
    requires ln.base_log;
    requires ln.base_util;
    requires ln.imdb;
    requires ln.ui_worker;
    requires ln.xml;
    requires SingleInstance;
    requires _vm;
    requires dom;
    requires identifiable_database;
    requires identifiable_server;
    requires sarah_database;
    requires sarah_server;
    requires sarah_servlet;
    requires sarah_shared;
    requires summa_database;
    requires summa_servlet;
    requires summa_shared;
    requires user_database;
    requires user_metadata;
    requires annotations;
    requires com.fasterxml.jackson.annotation;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.jaxrs.json;
    requires com.github.oshi;
    requires hk2.api;
    requires jakarta.inject;
    requires java.annotation;
    requires java.ws.rs;
    requires javax.servlet.api;
    requires jdk.unsupported;
    requires jersey.server;
    requires org.slf4j;
    requires user_shared;
    // Registers twelve RestApiProviderService implementations for ServiceLoader lookup, among them
    // the admin and admin-action APIs. The two UpdateRestApi classes share a simple name and
    // differ only by their v1 and v2 packages.
    provides com.calnolio.sarah.servlet.rest.RestApiProviderService with
            com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1.UpdateRestApi,
            com.calnolio.assembly.summa.server.rest.programdescriptor.update.v2.UpdateRestApi,
            com.calnolio.assembly.summa.server.rest.build.BuildRestApi,
            com.calnolio.assembly.summa.server.rest.programdescriptor.artifacts.ArtifactsRestApi,
            com.calnolio.assembly.summa.server.rest.database.DatabaseRestApi,
            com.calnolio.assembly.summa.server.rest.programdescriptor.program.ProgramRestAPI,
            com.calnolio.assembly.summa.server.rest.i18n.InternationalizationAPI,
            com.calnolio.assembly.summa.server.rest.admin.CloudManagerAdminRestApi,
            com.calnolio.assembly.summa.server.rest.health.HealthApi,
            com.calnolio.assembly.summa.server.rest.admin.info.AdminConfigRestApi,
            com.calnolio.assembly.summa.server.rest.admin.action.AdminActionRestApi,
            com.calnolio.assembly.summa.server.rest.admin.log.LogRestApi;
}
