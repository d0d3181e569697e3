#!/usr/bin/env bash
# Installs Debian's aapt and framework-res.apk when missing, then builds and runs the tests.
# Extra arguments go to Maven (e.g. -Dtest=StartGame).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y aapt android-framework-res
fi
exec mvn -q -B test "$@"
