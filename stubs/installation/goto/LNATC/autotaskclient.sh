#!/bin/sh
# Launcher of the AutoTask client in the sample installation, as the server's job system starts it: it stays the
# server's child process (so the ATC health check finds it by this folder) and runs the client built in the
# repository against this installation, passing its arguments on.
installation=$(cd "$(dirname "$0")/../.." && pwd)
repository=$(cd "$installation/../.." && pwd)
java -Dinstallation.dir="$installation" \
    -cp "$repository/004_autotaskclient/target/classes:$repository/004_autotaskclient/target/dependency/*" \
    com.calnolio.assembly.summa.autotaskclient.autoexecute.AutoTaskClientStart "$@"
