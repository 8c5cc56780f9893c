/**
 * Declares the open client assembly module with its required modules, the DevelopmentService it
 * loads and the log directory service it provides. Because the module is open, every package is
 * available for deep reflection at run time.
 */
@SuppressWarnings({"ErrorFocusedModuleSupport", "SpellCheckingInspection"})
open module assembly_summa_client {
    requires com.calnolio.file;
    requires com.calnolio.log;
    requires com.calnolio.osnative;
    requires com.calnolio.platform_client;
    requires com.calnolio.program;
    requires com.calnolio.ui_scaling;
    requires ln.ui_worker;
    requires ln.base_util;
    requires java.desktop;
    requires ln.application;
    requires ln.base_data;
    requires ln.base_log;
    requires java.sql.rowset;
    requires ln.base_backstage;
    requires annotations;
    requires summa_parser;
    requires sarah_client;
    requires summa_shared;
    requires summa_client;
    requires sarah_shared;
    requires assembly_summa_shared;
    requires identifiable_shared;
    requires user_shared;
    requires lib.app_repository_shared;
    requires lib.app_repository_client;
    requires app.designer;
    requires SingleInstance;
    requires _vm;
    requires com.calnolio.actor;

    // ServiceLoader throws a ServiceConfigurationError when a module loads a service it has not
    // declared with uses.
    uses com.calnolio.lisa.util.development.DevelopmentService;

    // Registers ClientRootLogService as this module's provider of RootLogDirectoryService.
    provides com.calnolio.log.RootLogDirectoryService with com.calnolio.assembly.summa.client.log.ClientRootLogService;
}
