#!/bin/bash
# Starts the app: the betting server and Bluetooth printer stand-ins and BlueCove's emulated
# Bluetooth in the background, then the phone (MicroEmulator) with the built MIDlet jar.
# ./run.sh             the phone in a window (under xvfb-run when there is no $DISPLAY)
# ./run.sh --headless  the phone with no window
set -e
cd "$(dirname "$0")"
JAR=target/dralenix-pos-1.0.0.jar
if [ ! -f "$JAR" ] || [ -n "$(find pom.xml src stubs -newer "$JAR" -print -quit)" ]; then
	mvn -q -DskipTests package
fi
if [ ! -f target/classpath.txt ] || [ pom.xml -nt target/classpath.txt ]; then
	mvn -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
fi
CP=$(cat target/classpath.txt)
PHONE_CP=$JAR:$(tr : '\n' <<<"$CP" | grep /org/microemu/ | paste -sd:):target/classes:$(tr : '\n' <<<"$CP" | grep -v /org/microemu/ | paste -sd:)
PORT=$(unzip -p "$JAR" META-INF/MANIFEST.MF | tr -d '\r' | sed -n 's|^server-url: .*:\([0-9][0-9]*\).*|\1|p')
BT="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost"

PIDS=
trap 'kill $PIDS 2>/dev/null' EXIT
java -Dbluecove.emulator.properties=stubs/standin/bluecove.emulator.properties -cp "$CP" com.intel.bluetooth.emu.EmuServer & PIDS="$PIDS $!"
until (exec 3<>/dev/tcp/localhost/8090) 2>/dev/null; do sleep 0.2; done
java $BT -cp "target/classes:$CP" standin.BluetoothPrinter target/printer-output.txt & PIDS="$PIDS $!"
java -cp "target/classes:$CP" standin.BettingServer "$PORT" stubs/standin/betting-data.json & PIDS="$PIDS $!"

if [ "$1" = --headless ]; then
	java $BT -Djava.awt.headless=true -cp "$PHONE_CP" org.microemu.app.Headless --appclassloader system "$JAR"
elif [ -n "$DISPLAY" ]; then
	java $BT -cp "$PHONE_CP" org.microemu.app.Main --appclassloader system "$JAR"
elif command -v xvfb-run >/dev/null; then
	xvfb-run -a java $BT -cp "$PHONE_CP" org.microemu.app.Main --appclassloader system "$JAR"
else
	echo "No \$DISPLAY and no xvfb-run: install Debian's xvfb (apt-get install xvfb), or run ./run.sh --headless" >&2
	exit 1
fi
