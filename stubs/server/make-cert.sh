#!/usr/bin/env bash
# Makes the stub server's self-signed certificate for the hosts in hosts.txt, a trust store holding only it,
# and a hosts file mapping those hosts to 127.0.0.1. Usage: make-cert.sh OUT_DIR
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd); out=${1:?out dir}; pw=changeit
hosts=$(grep -v '^#' "$here/hosts.txt" | tr -s ' \n' ' ')
[ -f "$out/truststore.p12" ] && [ "$out/hosts" -nt "$here/hosts.txt" ] && exit 0
mkdir -p "$out"; rm -f "$out"/server.p12 "$out"/stub.crt "$out"/truststore.p12
san="$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub" -ext "SAN=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass $pw -keypass $pw >/dev/null 2>&1
keytool -exportcert -rfc -alias stub -keystore "$out/server.p12" -storetype PKCS12 -storepass $pw -file "$out/stub.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$out/stub.crt" -keystore "$out/truststore.p12" -storetype PKCS12 -storepass $pw >/dev/null 2>&1
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$out/hosts"
