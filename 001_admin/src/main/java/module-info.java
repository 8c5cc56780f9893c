/**
 * Declares the admin client module. It is fully opened for reflection, reads the platform,
 * logging, UI and client modules, and looks up DevelopmentService as a service.
 * AdminClientRootLogService is provided as the RootLogDirectoryService implementation.
 */
open module assembly_summa_admin
{
    requires com.calnolio.program;
    requires user_shared;
    requires _vm;
    requires dom;
    requires app.ui;
    requires sarah_shared;
    requires assembly_summa_shared;
    requires sarah_client;
    requires sarah_admin;
    requires SingleInstance;
    requires com.calnolio.ui_scaling;
    requires com.calnolio.log;
    requires com.calnolio.file;
    requires annotations;
    requires com.calnolio.osnative;
    requires ln.ui_worker;
    requires ln.base_util;
    requires ln.base_log;
    requires ln.base_data;
    requires ln.application;
    requires java.desktop;

    uses com.calnolio.lisa.util.development.DevelopmentService;

    provides com.calnolio.log.RootLogDirectoryService with com.calnolio.assembly.summa.admin.log.AdminClientRootLogService;
}
