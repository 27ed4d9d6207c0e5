#!/bin/sh
# Example sale: the socat pair of jpos.xml, the terminal stand-in on its far end, CATSale on the near
# end. Usage: ./sale.sh [amount], 12.50 by default; the stand-in refuses more than 100.00.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:copy-dependencies -DincludeScope=runtime
CP="target/classes:target/dependency/*"
socat pty,raw,echo=0,link=/tmp/ttyCAT pty,raw,echo=0,link=/tmp/ttyCAT-terminal &
SOCAT=$!
trap 'kill $SOCAT' EXIT
while [ ! -e /tmp/ttyCAT-terminal ]; do kill -0 $SOCAT; sleep 0.1; done
java -cp "$CP" standin.PaymentTerminalStandIn /tmp/ttyCAT-terminal 100.00 4999990000000000012 1 94 &
java -cp "$CP" com.dalnoren.example.CATSale "${1:-12.50}"
