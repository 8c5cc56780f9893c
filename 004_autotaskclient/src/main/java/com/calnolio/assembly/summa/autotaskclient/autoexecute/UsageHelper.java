package com.calnolio.assembly.summa.autotaskclient.autoexecute;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.sarah.client.autoexecute.AutoExecuteArgumentParser;
import com.calnolio.sarah.shared.autoexecute.ProxyParameter;
import com.calnolio.sarah.shared.autoexecute.TaskParameter;

import java.awt.GraphicsEnvironment;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Enthält Hilfsmittel zur Ermittlung und Anzeige der Verwendung des AutoTaskClient
 * anhand der verfuegbaren Argumente.
 * 
 */
class UsageHelper
{

    /**
     * Appended to each option name in the sample command line, e.g. a name followed by "=... ".
     */
    private final static String paramSuffix = "=... ";
    private final static String optionOpen = "[";
    private final static String optionClose = "]";
    private final static String descriptionPrefix = " -";
    private final static UITextBlock newline = UITextBlock.GLOBAL("\n");

    /**
     * Parst die kommandozeilenparameter.
     * 
     * @param args
     * @return
     */
    static @NotNull Map<String, Object> parseArguments(final String args[])
    {
        try
        {
            // Returns the parsed options keyed by name. Any exception during parsing is routed to
            // the usage report.
            return AutoExecuteArgumentParser.parse(args);
        }
        catch (final Exception e)
        {
            // reportFailure ends the process, so the throw below only satisfies the compiler's
            // need to return or throw.
            reportFailure(e);
            // never reached.
            throw new IllegalStateException("should never be reached", e);
        }
    }

    /**
     * Berichtet einen Fehler im Verlauf oder im Zusammenhang mit der
     * Verarbeitung der Aufrufparameter. Stellt den Fehler und die Verwendung
     * der Parameter dar.
     * 
     * Es wird das übergebene Throwable, welches beim Parsen der Argumente
     * aufgetreten ist, angegeben.
     * 
     * Beendet die Client-Anwendung im Anschluss mit dem Fehlerstatus 1.
     * 
     * Ohne grafische Umgebung wird der Fehler auf der Konsole ausgegeben,
     * andernfalls wird ein Fenster angezeigt.
     * 
     * @param e
     *            Die angegebene Exception.
     */
    private static void reportFailure(Exception e)
    {
        final Data errorMessage = UsageHelper.buildErrorMessage(e);
        final Data[][] usageRows = UsageHelper.buildUsageRows();

        // Without a display, the usage text goes to the console; otherwise a window is shown and
        // this thread blocks until it is closed.
        if (GraphicsEnvironment.isHeadless())
        {
            Logger.sout().println(DisplayDataFormatContextManager.toDisplayString(buildUsageBlock(errorMessage, usageRows)));
        }
        else
        {
            LookAndFeel.installLookAndFeel(UILocaleManager.getTranslationService());
            // Waiting here makes sure the process exits only after the user has closed the window.
            final CountDownLatch latch = new CountDownLatch(1);

            UsageWindow.show(errorMessage, usageRows, latch);
            try
            {
                latch.await();
            }
            catch (final InterruptedException interrupted)
            {
        
            }
        }
        // The process exits with the failure status in both branches, so a caller sees the parse error.
        System.exit(1);
    }

    /**
     * Formatiert die Informationen über die Aufrufparameter.
     * 
     * @param errorMessage
     * @param usageRows
     * 
     * @return Infotext.
     */
    private static @NotNull Data buildUsageBlock(final @NotNull Data errorMessage, final Data[][] usageRows)
    {
        final UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();

        // The console text starts with "Verwendung:" before the error message.
        builder.append(UIText.DE("Verwendung:")).appendSpace().append(errorMessage).appendLine().append(UIText.DE("mit folgenden Bedeutungen:")).appendLines(2);

        // Berechnet jeweils die Position der Doppelpunkte.
        final int width = maxDescriptionLength(usageRows);

        for (final Data[] usageRow : usageRows)
        {
            builder.append(formatUsageLine(usageRow[0], width));
            builder.append(usageRow[1]);
        }

        return builder.toUITextBlock();
    }

    /**
     * Ermittelt die maximale Länge, um einheitlich die Verwendung als
     * Hilfetext darstellen zu können
     * 
     * @param usageRows
     * @return
     */
    private static int maxDescriptionLength(final Data[][] usageRows)
    {
        // Starts at Integer.MIN_VALUE, so an empty array yields MIN_VALUE. Then no rows exist that
        // would use it.
        int width = Integer.MIN_VALUE;

        for (final Data[] usageRow : usageRows)
        {
            final int length = DisplayDataFormatContextManager.length(usageRow[0]);

            if (length > width)
            {
                width = length;

            }
        }

        return width;
    }

    /**
     * Formatiert die Parameter-Beschreibungszeile.
     * 
     * @param data
     * @param width
     * @return
     */
    private static @NotNull Data formatUsageLine(final @NotNull Data data, final int width)
    {
        final UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();

        final DataFormatContext ctx = BaseLocaleManager.getDataFormatContext();
        // Chooses the layout by display string. "Optionen" is appended bare, without padding or
        // colon. "Argumente" falls through to the default.
        switch (DisplayDataFormatContextManager.toDisplayString(data))
        {
        case "Optionen":
            builder.append(data);
            break;
        case "Argumente":
        default:
            // A label longer than width yields an empty prefix, so only its description is
            // printed.
            if (DisplayDataFormatContextManager.length(data, ctx) <= width)
            {
                builder.append(data);

                // Pads every label to width, so the colon lands at position width + 2 in every
                // row. For example, width 12 and a label of 8 give 4 pad spaces, then " : ".
                for (int i = 0; i < width - DisplayDataFormatContextManager.length(data, ctx); i++)
                {
                    builder.appendSpace();
                }

                builder.appendSpace();
                builder.append(":");
                builder.appendSpace();
            }
            break;
        }

        return builder.toUITextBlock();
    }

    /**
     * Liefert ein Array, welches jeweils die Befehlszeilen-Option und ein
     * UITextBlock enthält, die das Objekt beschreibt.
     * 
     * @return
     */
    static Data[][] buildUsageRows()
    {
        // Each row is {option label, description}. Callers read indexes 0 and 1. Each description
        // ends with a newline so rows can be concatenated directly. The order matches the sample
        // command line in buildErrorMessage.
        return new Data[][] {
                // Servername
                {
                        Text.valueOf(ProxyParameter.SERVER.getParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("Adresse des Proxy-Servers oder 'noproxy', falls kein Proxy-Server verwendet werden soll")).param("%2", newline).build()},
                // Port
                {
                        Text.valueOf(ProxyParameter.PORT.getParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("Port des Proxy-Servers")).param("%2", newline).build()},
                // Benutzername
                {
                        Text.valueOf(ProxyParameter.USER.getParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("Benutzername zur Authentifizierung beim Proxy-Server")).param("%2", newline).build()},
                // Kennwort
                {
                        Text.valueOf(ProxyParameter.PASSWORD.getParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("Kennwort zur Authentifizierung beim Proxy-Server")).param("%2", newline).build()},
                // Mode
                {
                        Text.valueOf(ProxyParameter.MODE.getParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2")
                                .param("%1", UIText.DE("Proxy-Einstellungen [1 Individuelle Einstellungen verwenden, 2 Browser-Einstellung verwenden, 3 Keinen Proxy verwenden, 4 Proxy-Einstellung des CalnoLio.Software Manager verwenden]")).param("%2", newline).build()},
                // Log dir
                {Text.valueOf("logdir" + descriptionPrefix), UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("Verzeichnis zum Speichern der Protokolldatei")).param("%2", newline).build()},

                // Benutzer
                {
                        Text.valueOf(TaskParameter.USER.getTaskParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("Benutzername für zugehörige Datenbank")).param("%2", newline).build()},

                // Kennwort
                {
                        Text.valueOf(TaskParameter.PASSWORD.getTaskParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("zum Benutzer gehöriges Kennwort für die Datenbank")).param("%2", newline).build()},
                // Aufgaben-OID
                {
                        Text.valueOf(TaskParameter.OID.getTaskParameterName() + descriptionPrefix),
                        UITextBlock.textGlobal("%1%2").param("%1", UIText.DE("Objekt-ID für die auszuführende Aufgabe (es können mehrere Objekt-IDs angegeben werden)")).param("%2", newline).build()}};

    }

    /**
     * Erzeugt eine Fehlermeldung mit der gültigen Verwendung der
     * Kommandozeile.
     * 
     */
    static @NotNull Data buildErrorMessage(final Exception e)
    {
        final UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();

        // The exception's class name and message head the text. It is followed by a blank line and
        // a sample command line in which the bracketed trailing OID entry shows that further OIDs
        // may follow.
        builder.append("Error: ")
                        .append(e.getClass().getName()).append(": ")
                        .append(e.getMessage())
                        .append(newline).append(newline)
                        // sample usage
                        .append("CalnoLio.AutoTaskClientStart " + optionOpen + "-options" + optionClose + " ")
                        .append(ProxyParameter.SERVER.getParameterName() + paramSuffix +
                                ProxyParameter.PORT.getParameterName() + paramSuffix +
                                ProxyParameter.USER.getParameterName() + paramSuffix +
                                ProxyParameter.PASSWORD.getParameterName() + paramSuffix +
                                ProxyParameter.MODE.getParameterName() + paramSuffix +
                                "logdir" + paramSuffix +
                                TaskParameter.USER.getTaskParameterName() + paramSuffix +
                                TaskParameter.PASSWORD.getTaskParameterName() + paramSuffix +
                                TaskParameter.OID.getTaskParameterName() + paramSuffix +
                                optionOpen + TaskParameter.OID.getTaskParameterName() + paramSuffix + optionClose);


        return builder.toUITextBlock();
    }
}
