#!/bin/bash
# Starts the stand-in of ST's update server and the vendors' pack servers (stubs/java/.../stubs/server/UpdateServer.java)
# on 127.0.0.1:<port> (default 18080) with the sample catalog (stubs/catalog), then the tray program against it, from
# its own install folder target/stand-in-install (STM32CubeUpdater.exe: the build's self-contained jar) with its own
# home folder target/stand-in-home. With PROGRAM=plugin it starts the plug-in under the host stand-in instead, with the
# home folder target/stand-in-home-plugin. The real home is not touched.
# In the program set Updater Settings > Connection Parameters > Manual Configuration of Proxy Server: 127.0.0.1 <port>.
# Without a DISPLAY it starts Xvfb and jwm on :77. The server (and Xvfb) run until the script is stopped (Ctrl-C), so
# that a program restarted by a software update still reaches them.  Usage: [PROGRAM=plugin] stubs/start-tray.sh [port [argument...]]
set -e
cd "$(dirname "$0")/.."
PORT=${1:-18080}
[ -f target/updater-4.6.0-standalone.jar ] || mvn -q package -DskipTests

# The catalog: plain files are copied; each stubs/catalog/src/<path>.zip|.pack folder is zipped into <path>;
# the @MD5:<path>@ in STMupdaters.xml get the sums of the built archives, and it is zipped into updaters.zip.
rm -rf target/catalog
python3 - stubs/catalog target/catalog target/updater-4.6.0-standalone.jar <<'EOF'
import hashlib, os, re, shutil, sys, zipfile
source, catalog, program = sys.argv[1:]
shutil.copytree(source, catalog, ignore=lambda folder, names: ['src'] if folder == source else [])

def build(folder, archive):
    with zipfile.ZipFile(archive, 'w') as z:
        for root, dirs, files in os.walk(folder):
            dirs.sort()
            for name in sorted(files):
                path = os.path.join(root, name)
                z.writestr(zipfile.ZipInfo(os.path.relpath(path, folder), (2024, 1, 1, 0, 0, 0)), open(path, 'rb').read())
        if archive.endswith('stm32cube_up_v470.zip'):
            # the software of the sample update: no 4.7.0 build exists, this program stands for it
            z.write(program, 'STM32CubeUpdater.exe')

for root, dirs, files in os.walk(os.path.join(source, 'src')):
    for name in [d for d in dirs if d.endswith(('.zip', '.pack'))]:
        dirs.remove(name)
        archive = os.path.join(catalog, os.path.relpath(root, os.path.join(source, 'src')), name)
        os.makedirs(os.path.dirname(archive), exist_ok=True)
        build(os.path.join(root, name), archive)

utility = os.path.join(catalog, 'sw-center.st.com/packs/resource/utility')
xml = open(os.path.join(utility, 'STMupdaters.xml')).read()
xml = re.sub('@MD5:(.*?)@', lambda m: hashlib.md5(open(os.path.join(catalog, m.group(1)), 'rb').read()).hexdigest(), xml)
open(os.path.join(utility, 'STMupdaters.xml'), 'w').write(xml)
test = os.path.join(catalog, 'www.test-updates.example/s3/stm_test/software/utility')
os.makedirs(test)
build(utility, os.path.join(test, 'updaters.zip'))
shutil.copy(os.path.join(test, 'updaters.zip'), utility)
shutil.copy(os.path.join(source, 'src/updates.local/cmsis/Acme/Acme.Demo.1.0.0.pack/Acme.Demo.pdsc'),
            os.path.join(catalog, 'updates.local/cmsis/Acme'))
EOF

PIDS=
trap 'kill $PIDS 2>/dev/null' EXIT
if [ -z "$DISPLAY" ]; then
    Xvfb :77 -screen 0 1280x1024x24 & PIDS="$PIDS $!"
    sleep 1
    DISPLAY=:77 jwm & PIDS="$PIDS $!"
    export DISPLAY=:77
fi
java -cp target/classes com.st.microxplorer.stubs.server.UpdateServer target/catalog "$PORT" & PIDS="$PIDS $!"
# every JVM started from here, also those that a software update starts, uses the stand-in home and resolves no host
# name: the servers are reached only through the program's proxy setting
if [ "$PROGRAM" = plugin ]; then
    mkdir -p target/stand-in-home-plugin
    export JAVA_TOOL_OPTIONS="-Duser.home=$PWD/target/stand-in-home-plugin -Djdk.net.hosts.file=$PWD/target/no-hosts"
    java -Dlog4j.configuration=log4j/log4j.stm32cubeup.properties -cp target/updater-4.6.0.jar com.st.microxplorer.plugins.updater.Updater
else
    mkdir -p target/stand-in-home target/stand-in-install
    export JAVA_TOOL_OPTIONS="-Duser.home=$PWD/target/stand-in-home -Djdk.net.hosts.file=$PWD/target/no-hosts"
    INSTALLED=target/stand-in-install/STM32CubeUpdater
    if [ -x $INSTALLED ]; then
        # a software update was applied: its launcher joined to the program
        $INSTALLED "${@:2}" || true
    else
        cp target/updater-4.6.0-standalone.jar $INSTALLED.exe
        java -jar $INSTALLED.exe "${@:2}" || true
    fi
fi
echo "The update-server stand-in stays on 127.0.0.1:$PORT until this script is stopped (Ctrl-C)."
wait
