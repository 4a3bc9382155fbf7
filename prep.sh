#!/bin/sh
# Puts the AndroidX AARs on the class path and builds the resource apk that Robolectric reads.
set -e
M=$HOME/.m2/repository
mkdir -p target/aar target/r target/public/values
until mvn -B -q dependency:list -DoutputAbsoluteArtifactFilename -DoutputFile=target/deps >target/aar/log; do
# Jars that POMs ask for but exist only as AARs: the AAR's classes.jar stands in.
for a in $(grep -o 'androidx[a-z0-9.]*:[a-z0-9-]*:jar:[0-9][^ ,:]*' target/aar/log | sort -u); do
g=${a%%:*}; n=${a#*:}; n=${n%%:*}; v=${a##*:}; d=$M/$(echo $g | tr . /)/$n/$v
mvn -B -q dependency:get -Dtransitive=false -Dartifact=$g:$n:$v:aar
unzip -p $d/$n-$v.aar classes.jar >$d/$n-$v.jar
done
done
# Newest version first: where two versions hold a class, the newer stays.
for f in $(grep -o '[^ ]*:aar:[^ ]*' target/deps | sort -t: -k4 -V -r | sed 's/.*://'); do
n=$(basename $f .aar); mkdir -p target/aar/$n
unzip -qo $f 'res/*' AndroidManifest.xml -d target/aar/$n 2>/dev/null || true
unzip -p $f classes.jar >target/aar/$n.jar && unzip -qn target/aar/$n.jar -d target/classes
[ -d target/aar/$n/res ] && S="$S -S target/aar/$n/res"
P="$P:$(grep -o 'package="[^"]*"' target/aar/$n/AndroidManifest.xml | cut -d'"' -f2)"
done
sed -i -e 's/<id name/<item type="id" name/' -e '/android:lStar/d' target/aar/*/res/values/*.xml
# The given R classes keep their ids.
awk '/class [a-z]+ /{t=$5} /static int/{n=$4; if (t=="style") gsub("_",".",n); sub(";","",$6); printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n",t,n,$6}' $(find src/main -name R.java) |
{ echo '<resources>'; cat; echo '</resources>'; } >target/public/values/public.xml
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S target/public $S \
-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ -J target/r --extra-packages ${P#:}
# An R class for each library's package.
for p in $(echo $P | tr : '\n' | sort -u | grep -v '^androidx.compose.material3$'); do
mkdir -p target/r/$p && sed "s/^package .*;/package $p;/" target/r/R.java >target/r/$p/R.java
done
javac -nowarn -d target/classes target/r/*/R.java
