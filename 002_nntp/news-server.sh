#!/usr/bin/env bash
# Installs the INN2 news server where it is missing, starts it on port 119 of this machine and
# creates the newsgroups that example-settings.xml names. Run it as root.
set -euo pipefail
cd "$(dirname "$0")"

if ! dpkg -s inn2 2>/dev/null | grep -q '^Status: install ok installed'; then
  apt-get update -qq
  # the package configures only once inn.conf names a domain, so a first try may fail
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq inn2 || true
  grep -q '^domain:' /etc/news/inn.conf || echo 'domain: localdomain' >> /etc/news/inn.conf
  dpkg --configure -a
fi

# a pid file left by a server that no longer runs may name another live process, and then
# rc.news believes innd is running and does not start it
pgrep -x innd >/dev/null || rm -f /run/news/innd.pid
/etc/init.d/inn2 start
for i in $(seq 30); do
  (exec 3<>/dev/tcp/127.0.0.1/119) 2>/dev/null && break
  sleep 1
done

for group in $(grep -A1 'NNTPGroup' example-settings.xml | sed -n 's#.*<string>\(.*\)</string>.*#\1#p'); do
  su news -s /bin/sh -c "/usr/lib/news/bin/ctlinnd newgroup $group y"
done
