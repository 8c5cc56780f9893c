// Stand-in for the framework's client stage: writes the stage log below the ServiceLoader-found log root.
package com.calnolio.sarah.client.actor;

import com.calnolio.lisa.log.TextFileAppender;
import com.calnolio.log.RootLogDirectoryService;
import com.calnolio.sarah.client.communication.DefaultSarahConnectionController;

import java.io.File;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public class ClientStageApplicationComponent implements ApplicationComponent
{
    public static ApplicationComponentBuilder<ClientStageApplicationComponent> createApplicationComponentBuilder(
            DefaultSarahConnectionController connectionController)
    {
        return new DefaultApplicationComponentBuilder<>("ClientStage", true, ClientStageApplicationComponent::new);
    }

    @Override
    public void start()
    {
        File stageLogDir = RootLogDirectoryService.get().getRootLogDirectory();
        stageLogDir.mkdirs();
        Logger.addAppender(new TextFileAppender(new File(stageLogDir, "stage.lnlog")), true);
        Logger.info(Text.valueOf("Client stage started, logging to " + stageLogDir));
    }
}
