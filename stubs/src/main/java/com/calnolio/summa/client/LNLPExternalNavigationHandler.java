// Stand-in for the framework's desktop client navigation handler: opens start URLs, also those a second start hands over.
package com.calnolio.summa.client;

import com.calnolio.lisa.ui.ExternalNavigationHandler;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.singleinstance.SingleInstance;

import javax.swing.SwingUtilities;

import ln.application.Application;
import ln.application.cache.CacheID;
import ln.application.cache.CollectionBasedCacheContent;

public class LNLPExternalNavigationHandler extends ExternalNavigationHandler
{
    public static final CacheID CACHE_ID = new CacheID(LNLPExternalNavigationHandler.class);

    private final ProgramEnvironment environment;

    LNLPExternalNavigationHandler(ProgramEnvironment environment)
    {
        this.environment = environment;
    }

    @Override
    public void start()
    {
        for (Object handle : ((CollectionBasedCacheContent) Application.getApplicationCache().getCacheContent(CACHE_ID)).getCollection())
        {
            ((SingleInstance) handle).addActivationListener(url -> SwingUtilities.invokeLater(() -> navigate(url)));
        }
        String url = createInitialNavigationUrl(environment);
        if (url != null)
        {
            navigate(url);
        }
    }

    private void navigate(String url)
    {
        SummaClientUIController controller = (SummaClientUIController) UIController.getInstance();
        if (url == null)
        {
            controller.activate();
        }
        else
        {
            controller.navigateTo(url);
        }
    }
}
