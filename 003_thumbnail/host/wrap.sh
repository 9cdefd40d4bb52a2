#!/bin/bash
# Gives OSGi manifests to the plain (non-OSGi) jars that Maven Central serves for the Eclipse 4.30
# set, and makes the optional imports of commons-jxpath optional. The build runs it.
# usage: wrap.sh PLUGINS_FOLDER
set -e
P=${1:?plugins folder}
W=$(mktemp -d)
wrap() { # jarfile bsn version [pkgversion]
  local jar=$1 bsn=$2 ver=$3 pver=${4:-$3}
  local pk=$(unzip -Z1 "$P/$jar" | grep '\.class$' | xargs -r -n1 dirname | sort -u | tr / . | sed "s/\$/;version=\"$pver\"/" | paste -sd, -)
  { echo "Manifest-Version: 1.0"; echo "Bundle-ManifestVersion: 2"; echo "Bundle-SymbolicName: $bsn"; echo "Bundle-Version: $ver"
    [ -n "$pk" ] && echo "Export-Package: $pk"; echo "DynamicImport-Package: *"; } \
  | python3 -c 'import sys
for l in sys.stdin.read().splitlines():
    print(l[:70]); l=l[70:]
    while l: print(" "+l[:69]); l=l[69:]' > $W/MANIFEST.MF
  rm -rf $W/x && mkdir -p $W/x && (cd $W/x && unzip -q -o "$P/$jar" && rm -f META-INF/MANIFEST.MF META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
  (cd $W/x && jar --create --file "$W/$bsn-$ver.jar" --manifest $W/MANIFEST.MF .)
  rm "$P/$jar"; mv "$W/$bsn-$ver.jar" "$P/"
}
w() { # jar-name-prefix bsn [pkgversion]: wraps PREFIX-<version>.jar when it is there
  local f; f=$(cd $P && ls $1-[0-9]*.jar 2>/dev/null | head -1) || true
  [ -z "$f" ] && return 0
  local v=${f#$1-}; v=${v%.jar}; local ov=$(echo $v | awk -F. '{printf "%d.%d.%d", $1, $2, $3}')
  wrap $f $2 $ov ${3:-$ov}
}
w batik-css              org.apache.batik.css
w batik-util             org.apache.batik.util
w batik-i18n             org.apache.batik.i18n
w batik-constants        org.apache.batik.constants
w batik-shared-resources org.apache.batik.shared.resources
w xmlgraphics-commons    org.apache.xmlgraphics
w xml-apis-ext           org.w3c.css.sac 1.3.0
w commons-logging        org.apache.commons.logging
for f in $P/commons-jxpath-1.3.jar; do
  [ -f "$f" ] || continue
  python3 - "$f" <<'PY'
import sys, zipfile, re, shutil
src = sys.argv[1]; tmp = src + '.tmp'
zin = zipfile.ZipFile(src); zout = zipfile.ZipFile(tmp, 'w', zipfile.ZIP_DEFLATED)
for item in zin.infolist():
    data = zin.read(item.filename)
    if item.filename == 'META-INF/MANIFEST.MF':
        text = data.decode().replace('\r\n', '\n').replace('\n ', '')
        out = []
        for line in text.split('\n'):
            if line.startswith('Import-Package:'):
                pk = line[len('Import-Package:'):].strip().split(',')
                pk = [p + (';resolution:=optional' if re.match(r'(javax\.servlet|org\.jdom|org\.apache\.commons\.beanutils)', p) else '') for p in pk]
                line = 'Import-Package: ' + ','.join(pk)
            while len(line) > 70:
                out.append(line[:70]); line = ' ' + line[70:]
            out.append(line)
        data = ('\n'.join(out).rstrip('\n') + '\n\n').encode()
    zout.writestr(item, data)
zout.close(); shutil.move(tmp, src)
PY
done
rm -f $P/animal-sniffer-annotations-*.jar
rm -rf $W
