#!/usr/bin/env bash
# Builds target/app.apk with a public.xml made from R.java, so each id stays at R.java's number;
# takes androidx.test:monitor's classes out of its AAR ($1: the local Maven repository).
set -euo pipefail
rm -rf target/res target/monitor && mkdir -p target/monitor && cp -r src/main/res target/res
awk 'BEGIN { print "<resources>" } /class [a-z]+ \{/ { t = $5 } / = 0x/ { n = $4; if (t == "style") gsub("_", ".", n); sub(";", "", $6)
  printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, n, $6 } END { print "</resources>" }' \
  src/main/java/online/dramevex/app/R.java > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
cd target/monitor && jar xf "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar
