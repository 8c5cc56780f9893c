package com.calnolio.assembly.summa.autotaskclient.autoexecute;

import com.calnolio.sarah.client.communication.DefaultSarahConnectionController;

/**
 * Verwalter des Benutzer- und Serververbindungsverhaltens für den Prozess.
 * 
 */
final class AutoTaskConnectionController extends DefaultSarahConnectionController
{

    /**
     * Liefert, ob sämtliche unerwartete Exceptions unbedingt zur Beendigung des
     * Programms führen sollen.
     *
     * @return immer true.
     */
    @Override
    protected boolean alwaysShutdownOnUnexpectedException()
    {
        // Overrides the default so that every unexpected exception shuts the whole program down.
        return true;
    }

}
