// Stand-in for the framework's password holder: keeps a copy of the characters, hands out clearable plain text.
package com.calnolio.base.crypto;

import java.util.Arrays;

public final class Password {
    private final char[] chars;

    private Password(char[] chars) {
        this.chars = chars.clone();
    }

    public static Password of(char[] chars) {
        return new Password(chars);
    }

    public PlainText toPlainText() {
        return new PlainText(chars.clone());
    }

    public static final class PlainText implements AutoCloseable {
        private final char[] chars;

        private PlainText(char[] chars) {
            this.chars = chars;
        }

        public char[] array() {
            return chars;
        }

        @Override
        public void close() {
            Arrays.fill(chars, '\0');
        }
    }
}
