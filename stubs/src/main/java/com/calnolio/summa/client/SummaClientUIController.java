// Stand-in for the framework's desktop client UI controller: a plain main window that records the URLs it is sent to.
package com.calnolio.summa.client;

import com.calnolio.lisa.ui.UIController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public class SummaClientUIController extends UIController
{
    private final List<String> navigatedUrls = new CopyOnWriteArrayList<>();

    public static ApplicationComponentBuilder<SummaClientUIController> createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder<>("UIController", true, SummaClientUIController::new);
    }

    @Override
    protected String getTitle()
    {
        return "Examplesoft Desktop";
    }

    public void navigateTo(String url)
    {
        Logger.info(Text.valueOf("Navigating to " + url));
        navigatedUrls.add(url);
        activate();
    }

    public List<String> getNavigatedUrls()
    {
        return navigatedUrls;
    }
}
