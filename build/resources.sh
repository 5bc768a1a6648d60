#!/usr/bin/env bash
# Unpacks the support library AARs into target/classes and packages the app's resources with
# Debian's aapt. R of the app is the project's own R.java; aapt writes only the libraries' R.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
res_dirs=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# The app's resources, with values/public.xml pinning every resource that R.java names to R's value.
rm -rf "$T/res" && cp -r src/main/res "$T/res"
python3 build/pin_ids.py src/main/java/com/velrilin/gifstudio/R.java "$T/res" > "$T/res/values/public.xml"
main=${packages[0]}
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/res" "${res_dirs[@]}" \
  --custom-package "$main" ${extra:+--extra-packages "$extra"} \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/app.ap_"
