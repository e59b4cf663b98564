#!/usr/bin/env bash
# Run by android-prepare.pom.xml before app.pom.xml. Part 1 (cached until app.pom.xml changes): list the graph
# (dependency:tree reads POMs only), fetch every <packaging>aar</packaging> node as .aar, install its classes.jar
# (+ libs/*.jar) as that GAV's .jar, keep res/ R.txt AndroidManifest.xml in target-android/aars/ for aapt.
# Part 2: aapt v1 -> target-android/resources.ap_ + R.java for library packages (not the checked-in ones).
set -euo pipefail
cd "$(dirname "$0")"
REPO=${1:-$HOME/.m2/repository}
B=target-android
OUT=$B/aars
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
MVN=(mvn -B -q -Dmaven.repo.local="$REPO")
APP_PKG=com.brinevan.yola.delivery
CHECKED_IN_R=" $APP_PKG coil3.core "          # R classes kept in src/main/java: never generate these
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # apt-get install aapt android-framework-res

if [[ ! -f $OUT/.done || app.pom.xml -nt $OUT/.done ]]; then
  rm -rf "$OUT" && mkdir -p $B/aar-fetch
  "${MVN[@]}" -f app.pom.xml "$DEP:tree" -DoutputFile="$PWD/$OUT/tree.txt"
  # tree lines look like "|  +- g:a:type[:classifier]:version:scope"
  sed -E 's/^[|+\\ -]*//' "$OUT/tree.txt" | awk -F: 'NF>=5 {print $1":"$2":"$(NF-1)}' | sort -u > "$OUT/gav.txt"
  aars=()
  while IFS=: read -r g a v; do
    grep -qs '<packaging>aar</packaging>' "$REPO/${g//.//}/$a/$v/$a-$v.pom" && aars+=("$g:$a:$v")
  done < "$OUT/gav.txt"
  # same GA may occur twice (as jar and as aar type, different versions): copy each GAV explicitly
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aar-fetch</artifactId><version>1</version>'
    echo '<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><outputDirectory>out</outputDirectory><artifactItems>'
    for gav in "${aars[@]}"; do IFS=: read -r g a v <<<"$gav"
      echo "<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aarfile</type></artifactItem>"
    done; echo '</artifactItems></configuration></plugin></plugins></build></project>'; } > $B/aar-fetch/pom.xml
  "${MVN[@]}" -f $B/aar-fetch/pom.xml "$DEP:copy"
  cut -d: -f1,2 "$OUT/gav.txt" | uniq -d | sed 's/^/WARN: two versions of /; s/$/ (jar- and aar-typed): pin it in <dependencyManagement>/' >&2
  for gav in "${aars[@]}"; do IFS=: read -r g a v <<<"$gav"
    d="$REPO/${g//.//}/$a/$v"; x="$OUT/${g}_$a"
    mkdir -p "$x" && unzip -qo "$d/$a-$v.aar" -d "$x" classes.jar 'res/*' R.txt AndroidManifest.xml 'libs/*' 2>/dev/null || true
    [[ -f $x/classes.jar ]] || continue          # KMP root artifacts: no classes, Central has a stub .jar
    for lib in "$x"/libs/*.jar; do [[ -f $lib ]] || continue   # e.g. emoji2's repackaged flatbuffers
      rm -rf "$x/libx" && mkdir "$x/libx" && { unzip -qo "$lib" -d "$x/libx" -x 'META-INF/*' || true; } && jar uf "$x/classes.jar" -C "$x/libx" .
    done
    mv "$x/classes.jar" "$d/$a-$v.jar"
    grep -qsx "$a-$v.jar>=" "$d/_remote.repositories" || echo "$a-$v.jar>=" >> "$d/_remote.repositories"
  done
  # aapt v1 only knows framework attrs up to API 29 (framework-res.apk): drop newer android: attrs
  # from library values (androidx.core declares android:lStar, API 31).
  grep -rl 'name="android:lStar"' $OUT/*/res | xargs -r sed -i '/name="android:lStar"/d'
  # aapt v1 has no <id name=".."/> tag (aapt2 only): rewrite to <item type="id" name=".."/>
  grep -rlE '<id name=' $OUT/*/res | xargs -r sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g'
  echo "${#aars[@]} AARs" > "$OUT/.done"
fi

# ---- Part 2: resources ----
GEN=$B/generated-sources/aapt
rm -rf "$GEN" && mkdir -p "$GEN"
res=(-S src/main/res); pkgs=()
for x in $OUT/*/; do
  [[ -d $x/res && -n $(ls -A "$x/res") ]] && res+=(-S "$x/res")
  p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  [[ -s $x/R.txt && -n $p && $CHECKED_IN_R != *" $p "* ]] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  -F $B/resources.ap_ -J "$GEN" --custom-package "${pkgs[0]}" ${extra:+--extra-packages "$extra"}
echo "aapt: ${#res[@]} res args, R for ${#pkgs[@]} packages"
