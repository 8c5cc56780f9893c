/**
 * Declares an open module, so every package is open to deep reflection at run time; it exports
 * only the autoexecute package and lists the modules it needs.
 */
open module assembly_summa_autotaskclient {
    exports com.calnolio.assembly.summa.autotaskclient.autoexecute;
    requires summa_client;
    requires com.calnolio.log;
    requires com.calnolio.base;
    requires ln.base_log;
    requires ln.base_util;
    requires sarah_client;
    requires user_shared;
    requires sarah_shared;
    requires com.calnolio.platform_client;
    requires com.calnolio.actor;
    requires ln.base_data;
    requires ln.application;
    requires java.sql.rowset;
    requires java.desktop;
    requires ln.ui_x;
    requires ln.ui_svg;
    requires com.calnolio.program;
    requires annotations;
    requires com.calnolio.file;
    requires ln.imdb;
    requires dom;
    requires summa_parser;
    requires _vm;

    // Registers this client's log service as a provider of RootLogDirectoryService, so a
    // ServiceLoader lookup for that service finds it.
    provides com.calnolio.log.RootLogDirectoryService with com.calnolio.assembly.summa.autotaskclient.log.AutoTaskClientRootLogService;
}
