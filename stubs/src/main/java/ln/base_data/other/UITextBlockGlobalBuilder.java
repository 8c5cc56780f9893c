// Stand-in for the framework's UI text block builder: joins texts, spaces and line breaks into one block.
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;

public final class UITextBlockGlobalBuilder {

    private final StringBuilder text = new StringBuilder();

    private UITextBlockGlobalBuilder() {}

    public static UITextBlockGlobalBuilder create() {
        return new UITextBlockGlobalBuilder();
    }

    public UITextBlockGlobalBuilder append(Data<?> data) {
        text.append(data.stringValue());
        return this;
    }

    public UITextBlockGlobalBuilder append(String value) {
        text.append(value);
        return this;
    }

    public UITextBlockGlobalBuilder appendSpace() {
        text.append(' ');
        return this;
    }

    public UITextBlockGlobalBuilder appendLine() {
        return appendLines(1);
    }

    public UITextBlockGlobalBuilder appendLines(int count) {
        text.append("\n".repeat(count));
        return this;
    }

    public UITextBlock toUITextBlock() {
        return UITextBlock.GLOBAL(text.toString());
    }
}
