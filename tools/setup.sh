#!/usr/bin/env bash
# One-time machine setup (Debian 12, x86_64 or arm64): aapt + framework-res.apk (Android 10) + unzip.
# Java 17 and Maven come with the machine; everything else comes from Maven Central via pom.xml.
set -euo pipefail
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null ||
   [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q aapt android-framework-res unzip
fi
aapt version
