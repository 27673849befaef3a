#!/usr/bin/env bash
# Stand-in for the app's server: parse-server (npm, see package-lock.json) on a throw-away
# PostgreSQL cluster, loaded with seed.js, plus media.js serving ./media.
#   start.sh          start everything (does nothing if it is already up)
#   start.sh stop     stop what start.sh started
# Parse REST: http://127.0.0.1:1337/parse/ (app id birdsongs, REST key birdsongs-rest)
# Media:      http://127.0.0.1:1338/
# State (database, logs, pid files) lives in $BIRDSONGS_SERVER_STATE, default /tmp/birdsongs-server.
set -euo pipefail

DIR="$(cd "$(dirname "$0")" && pwd)"
STATE="${BIRDSONGS_SERVER_STATE:-/tmp/birdsongs-server}"
PARSE_PORT=1337
MEDIA_PORT=1338
APP_ID=birdsongs
REST_KEY=birdsongs-rest
MASTER_KEY=birdsongs-master
PGDATA="$STATE/pgdata"
DB=birdsongs

alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
pgbin() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1; }
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

stop_pid() {
    if alive "$1"; then
        kill "$(cat "$1")"
        for _ in $(seq 50); do alive "$1" || break; sleep 0.1; done
    fi
    rm -f "$1"
}

stop() {
    rm -f "$STATE/ready"
    stop_pid "$STATE/media.pid"
    stop_pid "$STATE/parse.pid"
    if [ -f "$PGDATA/postmaster.pid" ] && [ -n "$(pgbin)" ]; then
        as_pg "$(pgbin)/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null || true
    fi
    echo "server stopped"
}

wait_http() {
    for _ in $(seq 120); do
        curl -fs -o /dev/null "$1" && return 0
        sleep 0.5
    done
    echo "no answer from $1" >&2
    return 1
}

free_port() {
    local p=$1
    while (exec 3<>"/dev/tcp/127.0.0.1/$p") 2>/dev/null; do p=$((p + 1)); done
    echo "$p"
}

start_postgres() {
    if [ -z "$(pgbin)" ]; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
    fi
    local bin; bin="$(pgbin)"
    mkdir -p "$STATE"
    if [ "$(id -u)" = 0 ]; then chown postgres "$STATE"; fi
    if [ -f "$PGDATA/postmaster.pid" ] && as_pg "$bin/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
        return 0
    fi
    rm -rf "$PGDATA"
    as_pg "$bin/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --no-locale >"$STATE/initdb.log"
    free_port 5432 >"$STATE/pg.port"
    as_pg "$bin/pg_ctl" -D "$PGDATA" -l "$STATE/postgres.log" -w \
        -o "-p $(cat "$STATE/pg.port") -c listen_addresses=127.0.0.1 -k $STATE" start >/dev/null
}

start() {
    if alive "$STATE/parse.pid" && alive "$STATE/media.pid" && [ -f "$STATE/ready" ]; then
        echo "server already running"
        return 0
    fi
    stop >/dev/null
    [ -d "$DIR/node_modules/parse-server" ] || (cd "$DIR" && npm ci --no-audit --no-fund --loglevel=error)
    start_postgres
    local port; port="$(cat "$STATE/pg.port")"
    # A fresh database on every start, so the seed always meets an empty one.
    "$(pgbin)/dropdb" -h 127.0.0.1 -p "$port" -U postgres --if-exists "$DB" 2>/dev/null
    "$(pgbin)/createdb" -h 127.0.0.1 -p "$port" -U postgres "$DB"

    PARSE_SERVER_LOGS_FOLDER="$STATE/logs" nohup "$DIR/node_modules/.bin/parse-server" --appId "$APP_ID" --masterKey "$MASTER_KEY" --restAPIKey "$REST_KEY" \
        --databaseURI "postgres://postgres@127.0.0.1:$port/$DB" --serverURL "http://127.0.0.1:$PARSE_PORT/parse" \
        --mountPath /parse --port "$PARSE_PORT" --host 127.0.0.1 --allowClientClassCreation false \
        --allowCustomObjectId true >"$STATE/parse.log" 2>&1 &
    echo $! >"$STATE/parse.pid"
    MEDIA_PORT=$MEDIA_PORT nohup node "$DIR/media.js" >"$STATE/media.log" 2>&1 &
    echo $! >"$STATE/media.pid"

    wait_http "http://127.0.0.1:$PARSE_PORT/parse/health"
    wait_http "http://127.0.0.1:$MEDIA_PORT/hls/index.m3u8"
    PARSE_MASTER_KEY=$MASTER_KEY node "$DIR/seed.js"
    touch "$STATE/ready"
    echo "server running: http://127.0.0.1:$PARSE_PORT/parse/ (media http://127.0.0.1:$MEDIA_PORT/, state $STATE)"
}

case "${1:-start}" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 [start|stop]" >&2; exit 2 ;;
esac
