/*
 * Shows a parse error and the list of command-line parameters in a desktop window. The static show
 * builds an instance, whose constructor puts the text into a multi-line label and lays it out.
 * show then wraps the content panel in a centered frame whose close counts down the caller's
 * latch. Each usage row is a pair: index 0 is the option label and index 1 its description.
 * buildUsageText joins the error text with the rows, and formatOptionLine pads each label. main is
 * a standalone demo that uses a sample exception and UsageHelper's rows, and blocks until the
 * window is closed.
 */
package com.calnolio.assembly.summa.autotaskclient.autoexecute;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.sarah.shared.autoexecute.ProxyParameter;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.ui_x.frame.FrameBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Eigenständiges Fenster zum Anzeigen der Verwendungshinweise.
 * 
 */
class UsageWindow
{

    /**
     * Titled panel holding only the text label; buildLayout nests it in an embedded form layout
     * inside another panel.
     */
    private final FormPanel formPanel = new FormPanel(UIText.DE("Verwendung des CalnoLio.AutoTaskClient"), true);
    private final MultiLineLabel textLabel;
    /**
     * Outermost panel, handed to the frame as content in show and given a vertical flow layout in
     * buildLayout.
     */
    private final LNPanel contentPanel = new LNPanel();


    public static void main(String[] args)
    {
        // Installs the look and feel before any widget is built, the same step
        // UsageHelper.reportFailure takes before calling show.
        LookAndFeel.installLookAndFeel(UILocaleManager.getTranslationService());

        final CountDownLatch latch = new CountDownLatch(1);

        // show returns right after the frame is shown, so main must wait on the latch itself.
        UsageWindow.show(UsageHelper.buildErrorMessage(new IllegalArgumentException("Could not find username")), UsageHelper.buildUsageRows(), latch);
        try
        {
            // An interrupt ends the wait silently, and main then returns.
            latch.await();
        }
        catch (InterruptedException e)
        {
       }
    }

    /**
     * Erzeugt ein Fenster und zeigt es auf der Oberflaeche an.
     * 
     * @param errorMessage
     * @param usageRows
     * @param latch
     */
    static void show(final @NotNull Data errorMessage, final @NotNull Data[][] usageRows, final CountDownLatch latch)
    {
        // The constructor builds all widgets; after that only contentPanel is read from the
        // instance.
        final UsageWindow window = new UsageWindow(errorMessage, usageRows);

        final FrameBuilder frameBuilder = new FrameBuilder();
        // Closing the frame counts the latch down, which releases the thread waiting in main or
        // reportFailure. The frame is only disposed on close, so the waiting thread sets the exit status.
        frameBuilder.title(Text.valueOf("CalnoLio.AutoTaskClient")).size(800, 350).setContent(window.contentPanel).centerToScreen().disposeOnClose().onClose(latch::countDown).create().show();
    }

    /**
     * Konstruktor.
     * 
     * @param errorMessage
     * @param usageRows
     */
    private UsageWindow(final @NotNull Data errorMessage, final @NotNull Data[][] usageRows)
    {
        this.textLabel = new MultiLineLabel();
        // The text must be set here, before buildLayout adds the label to formPanel.
        this.textLabel.setText(this.buildUsageText(errorMessage, usageRows));
        this.textLabel.setFakePreferredSize(true, false);
        this.textLabel.setOpaque(true);
        // This border is replaced in buildLayout by one created against the inner panel, so the
        // final border comes from there.
        this.textLabel.setBorder(BorderFactory.getDefaultBorderFactory().createTextBorder(this.contentPanel));
        this.textLabel.setRequestFocusEnabled(false);

        this.buildLayout();
    }

    /**
     * Initialisiert das Layout.
     */
    private void buildLayout()
    {
        this.formPanel.setUsable(false);

        // add the text label
        this.formPanel.add(0, 0, this.textLabel, FormPanel.BOTH_FILL);
        this.formPanel.addColToFillIfSpaceAvailable(0);
        this.formPanel.addRowToFillIfSpaceAvailable(0);

        // The window's real size is fixed to 800 by 350 in show; the fill and crunch settings
        // below let this panel grow or shrink from its small preferred size.
        this.formPanel.setPreferredSize(new Dimension(10, 200));

        final LNPanel panel = new LNPanel();
        final FormLayout layout = FormLayout.createEmbeddedDefault(panel);
        layout.add(0, 0, this.formPanel, FormLayout.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.setColumnToCrunchIfNecessary(0, 100);
        layout.addRowToFillIfSpaceAvailable(0);
        layout.setRowToCrunchIfNecessary(0, 100);

        // Overwrites the border set in the constructor, now tied to the panel that actually holds
        // formPanel.
        this.textLabel.setBorder(BorderFactory.getDefaultBorderFactory().createTextBorder(panel));

        // The inner panel becomes the single fillable row of contentPanel, so it takes the frame's
        // free vertical space.
        VerticalFormFlowLayout.createForApplicationFrame(this.contentPanel).addFillableRow(panel);
    }

    /**
     * Erzeugt den auszugebenden Infotext.
     * 
     * @param data
     * @param usageRows
     * 
     * @return
     */
    private @NotNull UITextBlock buildUsageText(final @NotNull Data data, final @NotNull Data[][] usageRows)
    {
        final UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();

        // data already holds the error line and the sample command line from buildErrorMessage;
        // the heading and two line breaks come before the rows.
        builder.append(data).appendLine().append(UIText.DE("mit folgenden Bedeutungen:")).appendLines(2);

        for (final Data[] usageRow : usageRows)
        {
            // Descriptions from buildUsageRows end in a newline, so each pair prints as one line,
            // with the padded label before its text.
            builder.append(this.formatOptionLine(usageRow[0])).append(usageRow[1]);
        }

        return builder.toUITextBlock();
    }

    /**
     * Formatiert ein Argument für die Verwendungs-Anleitung.
     * 
     * @param data
     * @return
     */
    private @NotNull Data formatOptionLine(final @NotNull Data data)
    {
        final UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();
        // The locale-based context is used by all three display-string checks below.
        final DisplayDataFormatContext ctx = DisplayDataFormatContextManager.getDisplayDataFormatContext(BaseLocaleManager.getDataFormatContext());

        if (DisplayDataFormatContextManager.equalDisplayStrings(data, UIText.DE("Argumente"), ctx))
        {
            // Only an "Argumente" label gets a leading blank line, which sets it apart from the
            // row before.
            builder.appendLine();
            builder.append(data);
            builder.append("    ");
        }
        else if (!DisplayDataFormatContextManager.startsWith(data, ProxyParameter.SERVER.getParameterName(), ctx) &&
                !DisplayDataFormatContextManager.startsWith(data, ProxyParameter.PASSWORD.getParameterName(), ctx))
        {
            builder.append(data);
            builder.append("    ");
        }
        else
        {
            builder.append(data);
            builder.append("  ");
        }

        return builder.toUITextBlock();
    }
}
