#!/usr/bin/env bash
# Android steps of the Maven build (pom.xml runs this from the project's root).
#   r        R.java and target/resources.ap_ from 002_com's manifest and res/ (generate-sources)
#   assets   the plug-in files from the compiled classes, into the app's assets, then resources.ap_
#            again with those assets (process-classes)
#   monitor  androidx.test:monitor's classes.jar out of its AAR, for surefire (process-test-classes)
set -euo pipefail
APP=002_com/src/main
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target

package() {
  mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
  aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M $APP/AndroidManifest.xml \
    -S $APP/res "$@" -I $FRAMEWORK -F "$T/resources.ap_"
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
    "$T/resources.ap_" "$PWD/$APP/AndroidManifest.xml" com.drarivik.ShouJiKong.AndroidDaemon \
    > "$T/test-classes/com/android/tools/test_config.properties"
}

# part_jar PART JAR: the classes compiled from PART's sources, as JAR
part_jar() {
  local list
  list=$(mktemp)
  (cd "$1/src/main/java" && find . -name '*.java' | sed 's#^\./##; s#\.java$##') | while read -r c; do
    (cd "$T/classes" && ls "$c.class" "$c"\$*.class 2>/dev/null) || true
  done > "$list"
  mkdir -p "$(dirname "$2")"
  rm -f "$2"
  (cd "$T/classes" && jar cf "$2" @"$list")
  rm -f "$list"
}

case "$1" in
  r)
    package
    ;;
  assets)
    A=$T/generated-assets
    rm -rf "$A" "$T/exam"
    mkdir -p "$A/dex" "$T/exam/exam/dex"
    [ -d $APP/assets ] && cp -r $APP/assets/. "$A"/
    part_jar 001_drarivik "$A/microservice.jar"
    part_jar 003_appupgrade "$A/dex/appupgrade.jar"
    part_jar 005_db "$A/dex/dbcompt.jar"
    part_jar 004_cleanmaster "$T/exam/exam/dex/cleanmaster.jar"
    [ -d 004_cleanmaster/src/main/exam ] && cp -r 004_cleanmaster/src/main/exam/. "$T/exam/exam"/
    (cd "$T/exam" && jar cfM "$A/exam.zip" exam)
    package -A "$A"
    ;;
  monitor)
    mkdir -p "$T/aar"
    (cd "$T/aar" && jar xf "$2/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar)
    ;;
esac
