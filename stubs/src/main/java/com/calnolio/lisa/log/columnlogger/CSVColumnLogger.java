// Stand-in for the framework's CSV column logger: appends finished rows to <dir>/<name>_v<version>.csv.
package com.calnolio.lisa.log.columnlogger;

import com.calnolio.lisa.datawrapper.data.DataTypes;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public abstract class CSVColumnLogger<K, L extends ColumnLog<K>> {

    private record Column<L>(DataTypes type, String header, Function<? super L, String> value) {}

    private final Path file;
    private final List<Column<L>> columns = new ArrayList<>();
    private final Map<K, L> openRows = new ConcurrentHashMap<>();

    protected CSVColumnLogger(int version, String name, File dir) {
        this.file = dir.toPath().resolve(name + "_v" + version + ".csv");
    }

    protected void addColumn(DataTypes type, String header, Function<? super L, String> value) {
        columns.add(new Column<>(type, header, value));
    }

    protected void startLog(K id, L row) {
        openRows.put(id, row);
    }

    protected void finishLog(K id) {
        final L row = openRows.remove(id);
        if (row != null) {
            row.finished();
            final StringJoiner line = new StringJoiner(";", "", System.lineSeparator());
            columns.forEach(column -> line.add(cell(column.type(), column.value().apply(row))));
            write(line.toString());
        }
    }

    private static String cell(DataTypes type, String value) {
        return type == DataTypes.VARCHAR_UNLIMITED ? '"' + value.replace("\"", "\"\"") + '"' : value;
    }

    private synchronized void write(String line) {
        try {
            Files.createDirectories(file.getParent());
            if (!Files.exists(file)) {
                final StringJoiner header = new StringJoiner(";", "", System.lineSeparator());
                columns.forEach(column -> header.add(column.header()));
                Files.writeString(file, header.toString(), StandardCharsets.UTF_8);
            }
            Files.writeString(file, line, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
