/*
 * Supplies the admin client's application component. After the base login handling runs, it reads
 * the signed-in user's UI language and formatting settings from the server and applies them to the
 * UI locale on the Swing event thread. It then lets the end-of-life warning dialog appear if
 * needed. A server access failure while reading the settings is shown as an error message rather
 * than propagated.
 */
package com.calnolio.assembly.summa.admin;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.sarah.client.SarahClient;
import com.calnolio.sarah.client.communication.SarahAccessBridge;
import com.calnolio.sarah.client.communication.framework.ServerAccessUIUtil;
import com.calnolio.sarah.client.communication.framework.servlet.ServletAccess;
import com.calnolio.sarah.client.user.EolWarningDialogCreator;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.calnolio.sarah.shared.communication.servlet.imdb.admin.AdminUserServlet;
import com.calnolio.user.shared.misc.SessionUser;

import java.util.Map;

import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class SarahAdminClient extends SarahClient
{
    private SarahAdminClient()
    {
        // Creates an instance of SarahAdminClient.
    }

    /**
     * Registers the component under the inherited component ID; the constructor reference lets the
     * builder create the instance even though the constructor is private.
     */
    static ApplicationComponentBuilder createApplicationComponentBuilder()
    {
        return new DefaultApplicationComponentBuilder(APPLICATION_COMPONENT_ID, true, SarahAdminClient::new);
    }

    @Override
    public void postLogin()
    {
        super.postLogin();

        updateUILocale();

        EolWarningDialogCreator.showEolDialogIfNecessary(null);
    }

    /**
     * Updates the locale of the UILocaleManager according to the language <br>
     * and locale of the user.
     */
    private void updateUILocale()
    {
        try
        {
            SessionUser sessionUser = SarahAccessBridge.getInstance().getVirtualSocket()
                    .readSessionInformation().getSessionUser();

            Map<String, String> uiLanguageAndFormatting = ((AdminUserServlet) ServletAccess
                    .get(AdminUserServlet.class)).executeReadUILanguageAndFormattingFor(sessionUser.getObjectID());

            // Only the locale update is queued on the UI thread, because Swing state must change
            // there; the settings map has already been read on the calling thread.
            LNSwingUtilities
                    .invokeLater(() -> UILocaleManager.getInstance().updateBy(uiLanguageAndFormatting));
        }
        catch (final ServerAccessException e)
        {
            UIController uiController = UIController.getInstance();
            // The error is reported in the UI context of the current container, so postLogin
            // returns normally and the locale simply stays unchanged.
            ServerAccessUIUtil.showErrorMessage(uiController.getCurrentUIContainer().getUIContext(), e);
        }
    }
}
