#!/usr/bin/env bash
# Builds the backend stand-in (stubs/server) and its TLS key pair for every host in stubs/hosts,
# copies stubs/hosts to target/hosts (the tests' hosts file, which a test may empty for a while),
# and clears its data, so that each run starts from an empty backend.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/stub-server
mkdir -p $D && rm -rf target/stub-data
cp stubs/hosts target/hosts
javac -d $D stubs/server/*.java
if [ ! -f $D/trust.jks ]; then
  san=$(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep '\.' | grep -v '^127' | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example -ext "SAN=$san" \
    -keystore $D/standin.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias standin -keystore $D/standin.p12 -storepass changeit -rfc -file $D/standin.pem
  keytool -importcert -noprompt -alias standin -file $D/standin.pem -keystore $D/trust.jks -storetype JKS -storepass changeit
fi
