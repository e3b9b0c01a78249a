#!/bin/bash
# Starts the app: BlueCove's emulated Bluetooth, the Bluetooth printer and betting server
# stand-ins in the background, then the phone (MicroEmulator) with the built MIDlet jar.
#   ./run.sh             the phone in a window (under xvfb-run when there is no $DISPLAY)
#   ./run.sh --headless  the phone with no window
# What is printed goes to target/printer-output.txt (and this terminal).
set -e
cd "$(dirname "$0")"
BT="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost"
MAIN=org.microemu.app.Main WRAP= HEADLESS=
if [ "$1" = --headless ]; then
	MAIN=org.microemu.app.Headless HEADLESS=-Djava.awt.headless=true
elif [ -z "$DISPLAY" ]; then
	if ! command -v xvfb-run >/dev/null; then
		echo "No \$DISPLAY and no xvfb-run: install Debian's xvfb (apt-get install xvfb), or use ./run.sh --headless" >&2
		exit 1
	fi
	WRAP="xvfb-run -a"
fi

JAR=target/dralenix-pos-1.0.0.jar
if [ ! -f "$JAR" ] || [ -n "$(find pom.xml src stubs -newer "$JAR" -print -quit)" ]; then
	mvn -q -DskipTests package
fi
if [ ! -f target/classpath.txt ] || [ pom.xml -nt target/classpath.txt ]; then
	mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
CP=$(cat target/classpath.txt)
PHONE_CP=$JAR:$(tr : '\n' <<<"$CP" | grep /org/microemu/ | paste -sd:):target/classes:$(tr : '\n' <<<"$CP" | grep -v /org/microemu/ | paste -sd:)
PORT=$(unzip -p "$JAR" META-INF/MANIFEST.MF | tr -d '\r' | sed -n 's|^server-url: .*:\([0-9][0-9]*\).*|\1|p')

PIDS=
trap 'kill $PIDS 2>/dev/null' EXIT
java -Dbluecove.emulator.properties=stubs/standin/bluecove.emulator.properties -cp "$CP" com.intel.bluetooth.emu.EmuServer & PIDS="$PIDS $!"
until (exec 3<>/dev/tcp/localhost/8090) 2>/dev/null; do sleep 0.2; done
java $BT -cp "target/classes:$CP" standin.BluetoothPrinter target/printer-output.txt & PIDS="$PIDS $!"
java -cp "target/classes:$CP" standin.BettingServer "$PORT" stubs/standin/betting-data.json & PIDS="$PIDS $!"
# the manifest's attributes serve as the JAD, so the phone opens the MIDlet at once
unzip -p "$JAR" META-INF/MANIFEST.MF | tr -d '\r' > target/dralenix.jad
$WRAP java $BT $HEADLESS -cp "$PHONE_CP" $MAIN --appclassloader system --propertiesjad target/dralenix.jad \
	dralenix.common.StartApp
