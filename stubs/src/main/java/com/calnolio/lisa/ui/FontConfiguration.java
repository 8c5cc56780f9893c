// Stand-in for the framework's font configuration: a temporary copy of the runtime's font configuration.
package com.calnolio.lisa.ui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class FontConfiguration
{
    private FontConfiguration()
    {
    }

    public static Path createFontConfigTmpFile() throws IOException
    {
        Path template = Path.of(System.getProperty("java.home"), "lib", "fontconfig.properties.src");
        Path copy = Files.createTempFile("fontconfig", ".properties");
        copy.toFile().deleteOnExit();
        return Files.copy(template, copy, StandardCopyOption.REPLACE_EXISTING);
    }
}
