#!/bin/bash
# Starts the Eclipse IDE workbench that the build assembled in target/eclipse, with the thumbnail
# view in it, on the X display in DISPLAY (:99 when unset, as for "Xvfb :99"). It starts through the
# Equinox launcher, which ends the process when the workbench exits.
# usage: launch.sh WORKSPACE [java -D options...]
WS=${1:?workspace folder}; shift
E=$(cd "$(dirname "$0")" && pwd)/target/eclipse
export DISPLAY=${DISPLAY:-:99}
export GDK_BACKEND=x11 NO_AT_BRIDGE=1
exec ${JAVA:-java} -Xmx1g "$@" \
  -Dosgi.install.area=file:$E/ \
  -Dosgi.configuration.area=file:$E/configuration/ \
  -jar $E/plugins/org.eclipse.equinox.launcher-*.jar \
  -data "$WS" -application org.eclipse.ui.ide.workbench -consoleLog -nosplash
