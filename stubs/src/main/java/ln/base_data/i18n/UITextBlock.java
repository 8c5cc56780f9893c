// Stand-in for the framework's UI text block: a text of several lines shown to users, with %n parameters.
package ln.base_data.i18n;

import ln.base_data.Data;

public record UITextBlock(String stringValue) implements Data<UITextBlock> {

    public static UITextBlock GLOBAL(String text) {
        return new UITextBlock(text);
    }

    public static Builder textGlobal(String text) {
        return new Builder(text);
    }

    @Override
    public String toString() {
        return stringValue;
    }

    public static final class Builder {

        private String text;

        private Builder(String text) {
            this.text = text;
        }

        public Builder param(String key, Object value) {
            text = UIText.fill(text, key, value);
            return this;
        }

        public UITextBlock build() {
            return new UITextBlock(text);
        }
    }
}
