// Stand-in for the framework's UI text: a one-line text shown to users, with %n parameters filled in.
package ln.base_data.i18n;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;

public record UIText(String stringValue) implements Data<UIText> {

    public static UIText DE(String text) {
        return new UIText(text);
    }

    public static Builder textDE(String text) {
        return new Builder(text);
    }

    public UIText translate(DataFormatContext context) {
        return this;
    }

    @Override
    public String toString() {
        return stringValue;
    }

    static String fill(String text, String key, Object value) {
        return text.replace(key, value instanceof Data<?> d ? d.stringValue() : String.valueOf(value));
    }

    public static final class Builder {

        private String text;

        private Builder(String text) {
            this.text = text;
        }

        public Builder param(String key, Object value) {
            text = fill(text, key, value);
            return this;
        }

        public UIText build() {
            return new UIText(text);
        }
    }
}
