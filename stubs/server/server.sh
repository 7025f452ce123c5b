#!/bin/bash
# Stand-in for the app's backend: starts (or stops) a private PostgreSQL cluster and the Parse
# server with the account, media and subscription services and the SNTP time server (server.js,
# ntp.js), on 127.0.0.1 only.
# Usage: stubs/server/server.sh start|stop   (env PORT, default 1337; PG_PORT, default 54329)
set -euo pipefail
cd "$(dirname "$0")"
DATA=$PWD/data
PGDATA=$DATA/pg
PORT=${PORT:-1337}
PG_PORT=${PG_PORT:-54329}
export PORT PG_PORT
PGBIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)

# initdb and postgres refuse root, so as root they run as Debian's postgres user.
as_pg() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

server_alive() {
  [ -f "$DATA/server.pid" ] && kill -0 "$(cat "$DATA/server.pid")" 2>/dev/null
}

start_db() {
  if [ -z "$PGBIN" ]; then
    echo "PostgreSQL not found under /usr/lib/postgresql: apt-get install postgresql" >&2
    exit 1
  fi
  mkdir -p "$DATA"
  if [ "$(id -u)" = 0 ] && ! id postgres >/dev/null 2>&1; then
    useradd --system --no-create-home --shell /usr/sbin/nologin postgres
  fi
  if [ ! -s "$PGDATA/PG_VERSION" ]; then
    rm -rf "$PGDATA"
    mkdir -p "$PGDATA"
    if [ "$(id -u)" = 0 ]; then chown postgres "$PGDATA"; fi
    as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --locale=C >/dev/null
    printf "listen_addresses = '127.0.0.1'\nunix_socket_directories = ''\n" | as_pg tee -a "$PGDATA/postgresql.conf" >/dev/null
  fi
  if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
    as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/postgres.log" -o "-p $PG_PORT" -w start >/dev/null
  fi
  if ! as_pg "$PGBIN/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -tAc \
      "SELECT 1 FROM pg_database WHERE datname = 'welnenix'" | grep -q 1; then
    as_pg "$PGBIN/createdb" -h 127.0.0.1 -p "$PG_PORT" -U postgres welnenix
  fi
}

ready() {
  node -e "fetch('http://127.0.0.1:$PORT/api/ready').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"
}

start() {
  # a stand-in already answering on this port (another checkout's) is used as it is
  if ! server_alive && ready; then echo "http://127.0.0.1:$PORT/parse/"; return 0; fi
  # another checkout's stand-in may be coming up on these ports: wait for it rather than clash
  if ! server_alive && (: </dev/tcp/127.0.0.1/"$PG_PORT") 2>/dev/null \
      && ! { [ -s "$PGDATA/postmaster.pid" ] && kill -0 "$(head -n 1 "$PGDATA/postmaster.pid")" 2>/dev/null; }; then
    for _ in $(seq 1 120); do
      if ready; then echo "http://127.0.0.1:$PORT/parse/"; return 0; fi
      sleep 1
    done
  fi
  if [ ! -f node_modules/.package-lock.json ]; then
    npm ci --no-audit --no-fund --loglevel=error
  fi
  start_db
  if ! server_alive; then
    nohup node server.js >>"$DATA/server.log" 2>&1 &
    echo $! >"$DATA/server.pid"
  fi
  for _ in $(seq 1 120); do
    if ready; then
      echo "http://127.0.0.1:$PORT/parse/"
      return 0
    fi
    if ! server_alive; then break; fi
    sleep 1
  done
  echo "server did not come up; see $DATA/server.log:" >&2
  tail -n 30 "$DATA/server.log" >&2
  exit 1
}

stop() {
  if server_alive; then
    pid=$(cat "$DATA/server.pid")
    kill "$pid"
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
  fi
  rm -f "$DATA/server.pid"
  if [ -n "$PGBIN" ] && [ -s "$PGDATA/PG_VERSION" ] && as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
    as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
  fi
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
