#!/bin/bash
# Writes ECLIPSE/configuration/config.ini listing every bundle jar in ECLIPSE/plugins. The build runs it.
# usage: mkconfig.sh ECLIPSE
set -e
E=${1:?eclipse folder}
mkdir -p $E/configuration
cd $E/plugins
entries=()
for j in *.jar; do
  case $j in
    org.eclipse.osgi-*.jar) continue;;
    org.apache.felix.scr-*.jar|org.eclipse.equinox.common-*.jar|org.eclipse.equinox.event-*.jar|org.apache.aries.spifly.dynamic.bundle-*.jar)
                                         entries+=("reference\:file\:$j@2\:start");;
    org.eclipse.core.runtime-*.jar)      entries+=("reference\:file\:$j@4\:start");;
    *)                                   entries+=("reference\:file\:$j");;
  esac
done
FW=$(ls org.eclipse.osgi-*.jar)
{
  echo "osgi.framework=file\:plugins/$FW"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework.activeThreadType=normal"
  echo "osgi.checkConfiguration=true"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
} > $E/configuration/config.ini
