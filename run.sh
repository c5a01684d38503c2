#!/usr/bin/env bash
# Starts the stand-in trading server (stubs/) and the trading terminal on this machine, logged in
# as TRADINGTERMINAL_USER. Builds the project first when it has not been built.
set -e
cd "$(dirname "$0")"
port="${TRADINGTERMINAL_PORT:-7070}"
plugins="$PWD/repository/target/repository/plugins"
[ -d "$plugins" ] || ./mvnw -B -q verify -DskipTests
core=$(ls "$PWD"/pk.com.obbemex.tradingterminal.core/target/pk.com.obbemex.tradingterminal.core-*.jar)
java -cp "$(ls "$PWD"/stubs/target/stubs-*.jar):$core" stubs.TradingServer "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; do sleep 0.2; done

run="$PWD/target/run"
mkdir -p "$run/configuration"
bundles=""
for jar in "$plugins"/*.jar; do
  name=$(basename "$jar"); name=${name%%_*}
  case "$name" in
    org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) start="@2:start" ;;
    org.eclipse.core.runtime) start="@start" ;;
    *) start="" ;;
  esac
  bundles="$bundles${bundles:+,}reference:file:$jar$start"
done
cat > "$run/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=pk.com.obbemex.tradingterminal.core.application
INI
# The workbench writes a copy of its window model (workbench.xmi) to the working folder.
cd "$run"
# -clean: the framework forgets the bundles of an earlier build, which a rebuild has replaced.
java -Dtradingterminal.host=localhost -Dtradingterminal.port="$port" \
  -Dtradingterminal.user="${TRADINGTERMINAL_USER:-DEALER}" \
  -Dtradingterminal.password="${TRADINGTERMINAL_PASSWORD:-dealer123}" \
  ${TRADINGTERMINAL_PRODUCT:+-Dtradingterminal.product=$TRADINGTERMINAL_PRODUCT} \
  -jar "$(ls "$plugins"/org.eclipse.equinox.launcher_*.jar)" -clean -configuration "$run/configuration" -data "$run/workspace" -consoleLog "$@"
