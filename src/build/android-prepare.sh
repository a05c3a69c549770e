#!/usr/bin/env bash
# Make AAR dependencies usable by plain Maven + Robolectric (no Android SDK, no Gradle):
#  1. unzip each AAR that maven-dependency-plugin copied to target/aar-files/<scope>/;
#     AARs still built against the old support library (android.support.*) are first
#     rewritten to androidx with Jetifier (like Gradle's android.enableJetifier=true);
#  2. put its classes.jar (+ libs/*.jar) classes into target/classes (test-scoped AARs:
#     target/test-classes), so they are on the compile and test class paths;
#  3. run aapt (v1) over the app's res + every AAR's res -> target/resources.ap_, plus R.java
#     for the app package and every AAR package that has an R.txt (library code reads its
#     own <package>.R fields at run time).
# Usage: android-prepare.sh BASEDIR BUILD_DIR AAPT FRAMEWORK_RES_APK JETIFIER_CLASSPATH
set -euo pipefail
base=$1 build=$2 aapt=$3 framework=$4 jetifier_cp=$5
files=$build/aar-files work=$build/aar r_out=$build/generated-sources/r res_apk=$build/resources.ap_
shopt -s nullglob

# skip (and so keep R.java untouched -> no full recompile) when no input changed
stamp=$build/android-prepare.stamp
inputs=$({ (cd "$files" && sha1sum */*.aar); echo "$aapt $framework"
           find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
                "$base/src/build" -type f -print0 2>/dev/null | sort -z | xargs -0 sha1sum; } | sha1sum)
if [[ -f $stamp && $(cat "$stamp") == "$inputs" && -f $res_apk && -d $r_out ]]; then
  echo "android-prepare: up to date"; exit 0
fi
rm -f "$stamp"

rm -rf "$work" "$r_out"
mkdir -p "$work/jetified" "$r_out" "$build/classes" "$build/test-classes"

# --- 1. unzip (jetify where needed)
aars=() jetify_args=()
for aar in "$files"/*/*.aar; do
  d=$work/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  aars+=("$aar")
  case $(basename "$aar") in androidx.*|com.google.android.material.*) continue;; esac
  if grep -qa 'android/support/' < <(unzip -p "$d/classes.jar"); then
    jetify_args+=("$aar" "$work/jetified/$(basename "$aar")")
  fi
done
if (( ${#jetify_args[@]} )); then
  java -cp "$jetifier_cp" "$base/src/build/Jetify.java" "${jetify_args[@]}"
  for ((i = 0; i < ${#jetify_args[@]}; i += 2)); do
    d=$work/$(basename "${jetify_args[i]}" .aar)
    rm -rf "$d"; unzip -q -o "${jetify_args[i+1]}" -d "$d"
  done
fi

# --- 2. classes, and collect res dirs + packages
res_args=(-S "$base/src/main/res")      # first -S wins on conflicts: app overrides libraries
asset_args=()
[[ -d $base/src/main/assets ]] && asset_args+=(-A "$base/src/main/assets")
packages=()
for aar in "${aars[@]}"; do
  scope=$(basename "$(dirname "$aar")")
  d=$work/$(basename "$aar" .aar)
  if [[ $scope == test ]]; then dest=$build/test-classes; else dest=$build/classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $j ]] && unzip -q -o "$j" -d "$dest"
  done
  [[ $scope == test ]] && continue
  if [[ -d $d/res ]]; then
    # framework-res.apk is API 29: drop resource dirs for API 30+ (they use newer framework symbols)
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    # aapt2-era XML that aapt v1 rejects: <id name=".."/>, <attr format=".." name="android:..">,
    # <dimen>30%</dimen>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt2 allows forward references to ids declared later in a file; aapt v1 needs "@+id/"
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  [[ -d $d/assets ]] && asset_args+=(-A "$d/assets")
  if [[ -s $d/R.txt ]]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [[ -n $pkg ]] && packages+=("$pkg")
  fi
done

# --- 3. aapt
extra=$(IFS=:; echo "${packages[*]}")
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  --extra-packages "$extra" -J "$r_out" -F "$res_apk"
echo "$inputs" > "$stamp"
echo "android-prepare: ${#aars[@]} AARs ($((${#jetify_args[@]} / 2)) jetified), $((${#res_args[@]} / 2)) res dirs, R.java for app + ${#packages[@]} AAR packages"
