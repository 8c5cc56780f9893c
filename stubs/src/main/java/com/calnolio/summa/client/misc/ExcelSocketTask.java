// Stand-in for the framework's spreadsheet link: its connection listener does nothing.
package com.calnolio.summa.client.misc;

import com.calnolio.sarah.client.communication.SarahConnectionListener;

public final class ExcelSocketTask
{
    public static final class ConnectionListener implements SarahConnectionListener
    {
        @Override
        public void postLogin()
        {
        }

        @Override
        public void preLogoff()
        {
        }
    }
}
