#!/bin/sh
# Unpacks the classes of each AAR in $1 into target/classes and runs one aapt over the app's res and
# every AAR's res, giving R for the app and each library package, and the resource APK.
# Usage: aars.sh AARS WORK CLASSES GEN RES_APK MANIFEST APP_RES FRAMEWORK_RES
set -eu
AARS=$1 WORK=$2 CLASSES=$3 GEN=$4 RES_APK=$5 MANIFEST=$6 APP_RES=$7 FRAMEWORK=$8

mkdir -p "$WORK" "$CLASSES" "$GEN"
RES_ARGS="" PKGS=""
for aar in "$AARS"/*.aar; do
  [ -e "$aar" ] || continue
  dir="$WORK/$(basename "$aar" .aar)"
  rm -rf "$dir"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$CLASSES" && jar xf "$jar"); fi
  done
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -n 1)" ]; then
    RES_ARGS="$RES_ARGS -S $dir/res"
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="${PKGS:+$PKGS:}$pkg" ;; esac
  fi
done

# shellcheck disable=SC2086  # RES_ARGS is a word list on purpose
aapt package -f -m --auto-add-overlay ${PKGS:+--extra-packages "$PKGS"} \
  -J "$GEN" -M "$MANIFEST" -S "$APP_RES" $RES_ARGS -I "$FRAMEWORK" -F "$RES_APK"
